// Stand-in for com.google.android.gms.auth.api.identity.SignInCredential (play-services-auth),
// which is not served here: the chosen account's id with either a Google ID token or a saved
// password.
package com.google.android.gms.auth.api.identity

class SignInCredential(val id: String, val password: String?, val googleIdToken: String?)
