/*
 * Shows an editable form with the signed-in user's email, first and last name, phone and country,
 * and passes each user action to a MyInfoPresenter. The presenter calls back through the
 * MyInfoView methods to fill the form and to show or clear the email error. The binding and
 * presenter are created in onCreateView and dropped in onDestroyView, so the non-null getters work
 * only between those two calls. The presenter is attached in onResume, and each attach refills the
 * form from the session profile. Account deletion skips the presenter and is requested by posting
 * an event on the default EventBus.
 */
package account.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.BasicListAdapter
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.MyInfoFragmentBinding
import club.calravo.android.R
import club.calravo.android.model.Profile
import events.NavigateToDeleteAccountEvent
import org.greenrobot.eventbus.EventBus

class MyInfoFragment : HomeFragment(),MyInfoView {
    private var presenter: MyInfoPresenter? = null
    private var binding: MyInfoFragmentBinding? = null

    /**
     * Throws a NullPointerException when called before onCreateView or after onDestroyView,
     * because binding is null outside that span.
     */
    private fun getBinding(): MyInfoFragmentBinding {
        return binding!!
    }

    private fun getPresenter(): MyInfoPresenter {
        return presenter!!
    }

    private fun onBackClicked(view: View) {
        popBackStack()
    }

    /**
     * Passes the raw spinner position, and the presenter maps it to a country code. Position 0 is
     * the presenter's placeholder entry, and positions outside the list, such as -1 when nothing
     * is selected, leave the country unset.
     */
    private fun onSubmitClicked(view: View) {
        getPresenter().submit(
            getBinding().emailEditText.text.toString(),
            getBinding().firstNameEditText.text.toString(),
            getBinding().lastNameEditText.text.toString(),
            getBinding().phoneEditText.text.toString(),
            getBinding().countrySpinner.selectedItemPosition
        )
    }

    private fun onDeleteAccountClicked(view: View) {
        EventBus.getDefault().post(NavigateToDeleteAccountEvent())
    }

    /**
     * Runs both when the field gains focus and when it loses it, so leaving the field with an
     * invalid address shows the error at once.
     */
    private fun onEmailFocusChanged(view: View, hasFocus: Boolean) {
        getPresenter().validateEmail(getBinding().emailEditText.text.toString())
    }

    /**
     * A null argument clears any error shown on the email layout.
     */
    override fun showEmailError(emailError: String?) {
        getBinding().emailEditTextLayout.error = emailError
    }

    companion object {
        fun create(): MyInfoFragment {
            return MyInfoFragment()
        }
    }

    override fun showProfile(
        profile: Profile?,
        countryNames: MutableList<String>?,
        countryPosition: Int
    ) {

        // When either the profile or the country list is null, nothing is filled and the form
        // keeps its current contents.
        if (profile != null && countryNames != null) {
            getBinding().emailEditText.setText(profile.email)
            getBinding().firstNameEditText.setText(profile.firstName)
            getBinding().lastNameEditText.setText(profile.lastName)
            getBinding().phoneEditText.setText(profile.phoneNumber)
            val adapter = BasicListAdapter(
                activity,
                R.layout.list_item_basic, countryNames
            )
            getBinding().countrySpinner.adapter = adapter
            // An out-of-range position leaves the spinner on its default selection, the first
            // entry.
            if (countryPosition in countryNames.indices) {
                getBinding().countrySpinner.setSelection(countryPosition)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MyInfoFragmentBinding.inflate(inflater, container, false)
        presenter = MyInfoPresenter(this)
        return getBinding().root
    }

    /**
     * The presenter is detached before both references are cleared. Its backend callbacks reach
     * the view only through a nullable reference, so a callback that arrives later does nothing
     * instead of touching a destroyed binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        getPresenter().detach()
        presenter = null
        binding = null
    }

    /**
     * Attaching here instead of in onViewCreated means each return to the screen reloads the
     * profile into the fields. setText replaces whatever the user had typed but not submitted.
     */
    override fun onResume() {
        super.onResume()
        getPresenter().attach()
    }

    /**
     * Left empty. The presenter calls these right after showLoadingIndicator and
     * hideLoadingIndicator, so they add nothing on this screen.
     */
    override fun hideProgress() {
    }


    override fun showProgress() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().toolbar.root.setNavigationOnClickListener { v: View -> onBackClicked(v) }
        getBinding().toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_settings_account_my_info)
        getBinding().emailEditTextLayout.hint = StringResources.getString(R.string.fragment_my_info_email)
        getBinding().firstNameEditTextLayout.hint =
            StringResources.getString(R.string.fragment_my_info_first_name)
        getBinding().lastNameEditTextLayout.hint =
            StringResources.getString(R.string.fragment_my_info_last_name)
        getBinding().phoneEditTextLayout.hint = StringResources.getString(R.string.fragment_my_info_phone)
        getBinding().submitButton.text = StringResources.getString(R.string.fragment_my_info_submit)
        getBinding().deleteAccountButton.text = StringResources.getStringByKey("settings.myInfo.deleteAccount")
        getBinding().countryTitle.text = StringResources.getString(R.string.fragment_my_info_country)
        getBinding().submitButton.setOnClickListener { v: View -> onSubmitClicked(v) }
        getBinding().deleteAccountButton.setOnClickListener { v: View -> onDeleteAccountClicked(v) }
        // This watcher can only clear the error, once the text becomes a valid address. It never
        // sets one, so a half-typed address is not flagged while the user types.
        getBinding().emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                getPresenter().onEmailTextChanged(s.toString())
            }
        })
        getBinding().emailEditText.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
            onEmailFocusChanged(
                v,
                hasFocus
            )
        }
    }
}
