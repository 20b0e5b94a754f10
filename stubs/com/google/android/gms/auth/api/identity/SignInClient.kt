// Stand-in for com.google.android.gms.auth.api.identity.SignInClient (play-services-auth), which is
// not served here. There is no Google account on this device: sign-in ends as cancelled and
// sign-out has nothing to do.
package com.google.android.gms.auth.api.identity

import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class SignInClient {

    /** No saved credential or account to offer: fails with CANCELED, as the real client does then. */
    fun beginSignIn(request: BeginSignInRequest): Task<BeginSignInResult> =
        Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))

    fun getSignInCredentialFromIntent(data: Intent?): SignInCredential =
        throw ApiException(Status(CommonStatusCodes.CANCELED))

    fun signOut(): Task<Void> = Tasks.forResult(null)
}
