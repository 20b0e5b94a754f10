/*
 * Holds the logic behind the My Info screen. It builds a sorted country list once at construction,
 * fills the view from the session profile on attach, validates the email and sends edits to the
 * backend. countryNames and countryCodes are parallel lists with a placeholder at index 0, so a
 * spinner position from the view maps straight to a code. Every view call goes through a nullable
 * reference. After detach, the backend callbacks still update the token and session but no longer
 * touch the screen.
 */
package account.settings

import android.text.TextUtils
import android.util.Patterns
import api.AnalyticsTracker
import app.prefs.AppPrefs
import app.prefs.StringResources
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.RegisterResponse
import club.calravo.android.model.post.EditUserBody
import session.SessionManager
import java.util.HashMap
import java.util.Locale

class MyInfoPresenter(
    myInfoView: MyInfoView?

) {
    var view: MyInfoView? = myInfoView
        private set
    private val countryNames: MutableList<String> = mutableListOf()
    private val countryCodes: MutableList<String> = mutableListOf()

    /**
     * Empty or null text is rejected before the platform email pattern is tried.
     */
    private fun isValidEmail(value: CharSequence?): Boolean =
        !TextUtils.isEmpty(value) && Patterns.EMAIL_ADDRESS.matcher(value).matches()

    fun detach() {
        view = null
    }

    fun attach() {
        val profile = SessionManager.getProfile()
        if (profile == null) {
            SessionManager.expireSession()
            view?.showShortToast(StringResources.getString(R.string.error_message_try_again))
            view?.popBackStack()
            return
        }
        // Starts at 0, the placeholder, so a profile with no country, or with a code not in the
        // list, selects the placeholder.
        var countryPosition = 0
        if (profile.country != null) {
            for (i in countryCodes.indices) {
                // The comparison ignores case, so a stored lowercase code still matches the
                // uppercase ISO code that Locale returns.
                if (countryCodes[i].equals(profile.country, true)) {
                    countryPosition = i
                    break
                }
            }
        }
        view?.showProfile(SessionManager.getProfile(), countryNames, countryPosition)
    }

    fun validateEmail(text: String) {
        if (!isValidEmail(text)) {
            view?.showEmailError(StringResources.getString(R.string.fragment_my_info_email_error))
        } else {
            view?.showEmailError(null)
        }
    }


    fun onEmailTextChanged(text: String) {
        if (isValidEmail(text)) {
            view?.showEmailError(null)
        }
    }

    /**
     * country is an index into countryCodes. Indices outside the list, such as -1 from a spinner
     * with no selection, leave the body's country unset.
     */
    fun submit(email: String, firstName: String, lastName: String, phone: String, country: Int) {
        if (!isValidEmail(email)) {
            view?.showEmailError(StringResources.getString(R.string.fragment_my_info_email_error))
            return
        }
        view?.showLoadingIndicator()
        view?.showProgress()
        val editUserBody = EditUserBody()
        editUserBody.email = email
        editUserBody.firstName = firstName
        editUserBody.lastName = lastName
        editUserBody.phoneNumber = phone
        if (country in 0 until countryCodes.size) {
            editUserBody.country = countryCodes[country]
        }

        Backend.editUser(editUserBody, object : Backend.EditUserCallback {
            override fun onUserEdited(registerResponse: RegisterResponse) {
                // A token is stored only when the response carries one; otherwise the saved token
                // is kept.
                if (registerResponse.userToken != null) {
                    AppPrefs.instance.token = registerResponse.userToken
                }
                SessionManager.expireSession()
                SessionManager.refreshProfile()
                view?.showShortToast(StringResources.getString(R.string.fragment_my_info_submitted))
                view?.hideLoadingIndicator()
                view?.hideProgress()
                view?.postEvent()
                view?.popBackStack()

            }

            // On failure the screen stays open and shows an alert. The second argument is only
            // forwarded to analytics.
            override fun onFailure(userError: String, pair: String?) {
                view?.showAlertDialog(StringResources.getString(R.string.oops), userError)
                view?.hideLoadingIndicator()
                view?.hideProgress()
                AnalyticsTracker.trackFailedSettings("myInfo", pair)
            }
        })
    }

    init {
        val countryCodeSet: HashMap<String, Locale> = HashMap()

        // Each ISO code becomes a Locale with no language. Its displayCountry, the country name in
        // the default locale, is used both as the map key and as the list entry.
        val locales = Locale.getISOCountries()
        for (countryCode in locales) {
            val locale1 = Locale("", countryCode)
            countryCodeSet[locale1.displayCountry] = locale1
            countryNames.add(locale1.displayCountry)
        }

        // Plain String sorting orders names by character code, not by locale collation.
        countryNames.sort()

        // Codes follow the sorted display names, so both lists share indices
        for (entry in countryNames) {
            val locale = countryCodeSet.get(entry)!!
            countryCodes.add(locale.country)
        }

        // The placeholder is inserted after sorting so it stays first. Both lists get it at index
        // 0, which keeps their indices aligned.
        countryNames.add(0, StringResources.getString(R.string.not_available))
        countryCodes.add(0, "")
    }
}
