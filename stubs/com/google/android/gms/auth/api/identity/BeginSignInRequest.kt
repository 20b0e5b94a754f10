// Stand-in for com.google.android.gms.auth.api.identity.BeginSignInRequest (play-services-auth),
// which is not served here: what a sign-in asks for (saved passwords, Google ID tokens).
package com.google.android.gms.auth.api.identity

/**
 * This constructor stores none of its arguments, and neither do those of the two option classes,
 * so a built request holds nothing; the library's classes keep these values and return them from
 * getters such as getGoogleIdTokenRequestOptions.
 */
class BeginSignInRequest private constructor(
    passwordRequestOptions: PasswordRequestOptions?,
    googleIdTokenRequestOptions: GoogleIdTokenRequestOptions?,
) {

    class Builder {
        private var passwordRequestOptions: PasswordRequestOptions? = null
        private var googleIdTokenRequestOptions: GoogleIdTokenRequestOptions? = null

        fun setPasswordRequestOptions(options: PasswordRequestOptions): Builder =
            apply { passwordRequestOptions = options }

        fun setGoogleIdTokenRequestOptions(options: GoogleIdTokenRequestOptions): Builder =
            apply { googleIdTokenRequestOptions = options }

        fun build(): BeginSignInRequest = BeginSignInRequest(passwordRequestOptions, googleIdTokenRequestOptions)
    }

    class PasswordRequestOptions private constructor(supported: Boolean) {
        class Builder {
            private var supported = false

            fun setSupported(supported: Boolean): Builder = apply { this.supported = supported }

            fun build(): PasswordRequestOptions = PasswordRequestOptions(supported)
        }

        companion object {
            @JvmStatic
            fun builder(): Builder = Builder()
        }
    }

    class GoogleIdTokenRequestOptions private constructor(
        supported: Boolean,
        serverClientId: String?,
        filterByAuthorizedAccounts: Boolean,
    ) {
        class Builder {
            private var supported = false
            private var serverClientId: String? = null
            private var filterByAuthorizedAccounts = true

            fun setSupported(supported: Boolean): Builder = apply { this.supported = supported }

            fun setServerClientId(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }

            fun setFilterByAuthorizedAccounts(filter: Boolean): Builder = apply { filterByAuthorizedAccounts = filter }

            fun build(): GoogleIdTokenRequestOptions =
                GoogleIdTokenRequestOptions(supported, serverClientId, filterByAuthorizedAccounts)
        }

        companion object {
            @JvmStatic
            fun builder(): Builder = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
