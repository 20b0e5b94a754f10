package events

import club.calravo.android.model.GoogleLoginResponse

// Events of the intro and login screens (IntroActivity, LoginActivity and their fragments).

class LoginEvent(val onboarding: Boolean)

class EmailLoginEvent(val onboarding: Boolean)

class SignupEvent(val onboarding: Boolean)

/** "Logged in": every login path posts it with the user token. */
class FacebookLoginEvent(val token: String, val isNewUser: Boolean)

class FacebookSignupEvent(val token: String, val onboarding: Boolean)

/** Terms still have to be accepted: a Facebook token or a Google login response goes on to TermsFragment. */
class NavigateTermsEvent(
    val facebookToken: String?,
    val googleLoginResponse: GoogleLoginResponse?,
    val email: String?,
    val onboarding: Boolean,
)

class GoogleSignInEvent(val token: String)

class GooglePasswordLoginEvent(val email: String, val password: String)

class PermissionsGrantedEvent

class InstallConversionEvent
