// Stand-in for com.google.android.gms.auth.api.identity.BeginSignInResult (play-services-auth),
// which is not served here: the account picker to start.
package com.google.android.gms.auth.api.identity

import android.app.PendingIntent

class BeginSignInResult(val pendingIntent: PendingIntent)
