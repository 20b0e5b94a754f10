// Stand-in for com.google.android.gms.auth.api.identity.Identity (play-services-auth), which is
// not served here. Hands out the sign-in client below.
package com.google.android.gms.auth.api.identity

import android.app.Activity

object Identity {
    @JvmStatic
    fun getSignInClient(activity: Activity): SignInClient = SignInClient()
}
