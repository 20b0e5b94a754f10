/*
 * Lists the user's payment options (card, credits, Google Pay, MobilePay and Swish). Each
 * app-based option opens its app, or its store listing when the app is missing. A ProfilePresenter
 * created in onCreateView feeds the screen through showProfile and showOnlineStatus. The fragment
 * is registered on the default EventBus from onStart to onStop, and a ProfileUpdatedEvent received
 * in that window makes it ask the presenter to load the profile again. Labels are set once in
 * onViewCreated. Which rows are visible or tappable depends on the profile and on whether the
 * matching app is installed. The card and credits screens are reached by posting navigation
 * events.
 */
package account.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.hide
import app.dialogs.setVisible
import app.dialogs.show
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.PaymentMethodsBinding
import club.calravo.android.model.Profile
import events.NavigateToCreditsEvent
import events.NavigateToCreditCardEvent
import events.ProfileUpdatedEvent
import payment.MobilePayHelper
import payment.SwishPayment
import session.SessionManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PaymentMethodsFragment : HomeFragment(), ProfileView {

    private var presenter: ProfilePresenter? = null
    private var binding: PaymentMethodsBinding? = null

    /**
     * Non-null only between onCreateView and onDestroyView; a call outside that span throws.
     */
    private fun getBinding(): PaymentMethodsBinding {
        return binding!!
    }

    private fun getPresenter(): ProfilePresenter {
        return presenter!!
    }

    private fun onBackClicked(view: View) {
        popBackStack()
    }

    private fun onGooglePayClicked(view: View) {
        openGooglePay()
    }

    /**
     * The setup button and the main Google Pay button lead to the same place. Swish's pair below
     * works the same way.
     */
    private fun onGooglePaySetupClicked(view: View) {
        openGooglePay()
    }

    private fun onMobilePayClicked(view: View) {
        openMobilePay()
    }

    private fun onSwishClicked(view: View) {
        openSwish()
    }

    private fun onSwishSetupClicked(view: View) {
        openSwish()
    }

    private fun onCreditCardClicked(view: View) {
        EventBus.getDefault().post(NavigateToCreditCardEvent(true))
    }

    private fun onCreditsClicked(view: View) {
        EventBus.getDefault().post(NavigateToCreditsEvent(null))
    }

    // Opens the installed app, or its Play Store listing when it is not installed
    private fun launchAppOrStore(appPackageName: String) {
        // Null when the fragment has no activity, when the package is not installed, or when the
        // package has no launchable activity. In all three cases the store link is opened instead.
        val intent: Intent? = activity?.packageManager?.getLaunchIntentForPackage(appPackageName)
        if (intent != null) {
            startActivity(intent)
        } else {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        }
    }

    private fun openGooglePay() {
        launchAppOrStore("com.google.android.apps.walletnfcrel")
    }

    private fun openMobilePay() {
        val profile = SessionManager.getProfile()
        // With no profile, a null country is passed, and MobilePayHelper chooses the package.
        launchAppOrStore(MobilePayHelper.appPackageFor(profile?.country))
    }

    private fun openSwish() {
        launchAppOrStore(SwishPayment.swishPackageName)
    }

    override fun showProfile(profile: Profile) {
        // When the last four digits are stored, the row shows the card title and the formatted
        // digits. Without them, the row becomes an add-card prompt and the digits line is hidden.
        if (profile.cardLast4Numbers != null) {
            getBinding().creditCardText.text = StringResources.getStringByKey("settings.paymentMethods.paymentCard.title")
            getBinding().creditCardNumberText.text = StringResources.format(
                StringResources.getStringByKey("settings.paymentMethods.paymentCard.digits"),
                profile.cardLast4Numbers
            )
            show(getBinding().creditCardNumberText)
        } else {
            getBinding().creditCardText.text =
                StringResources.getStringByKey("settings.paymentMethods.paymentCard.add.button")
            hide(getBinding().creditCardNumberText)
        }
        // Three cases. Null credits hide the whole credits button. An empty list shows the button
        // without an amount. Otherwise only the first credit's balance is shown, however many
        // credits the list holds.
        if (profile.credits == null) {
            hide(getBinding().creditsButton)
        } else if (profile.credits.isEmpty()) {
            show(getBinding().creditsButton)
            hide(getBinding().creditsAmountText)
        } else {
            val credit = profile.credits[0]
            getBinding().creditsAmountText.text = credit.getBalanceString()
            show(getBinding().creditsButton)
            show(getBinding().creditsAmountText)
        }
        // The profile's availability flag decides whether the MobilePay row is visible.
        // Installation decides whether the row responds to taps and whether the installed label or
        // the install button is shown; the install button's visibility ignores the availability
        // flag. The Swish rows below follow the same pattern.
        val mobilePayInstalled =
            MobilePayHelper.isMobilePayInstalled(requireContext(), profile.country)
        setVisible(getBinding().mobilePay2Button, profile.mobilePay2Available)
        getBinding().mobilePay2Button.isClickable = mobilePayInstalled
        setVisible(getBinding().mobilePay2StatusText, mobilePayInstalled)
        setVisible(getBinding().setupMobilePay2Button, !mobilePayInstalled)
        val swishInstalled = SwishPayment.isSwishInstalled(requireContext())
        setVisible(getBinding().swishButton, profile.nativeSwishAvailable)
        getBinding().swishButton.isClickable = swishInstalled
        setVisible(getBinding().swishStatusText, swishInstalled)
        setVisible(getBinding().setupSwishButton, !swishInstalled)
    }

    /**
     * Shows either the Google Pay enabled label or its setup button, never both.
     */
    override fun showOnlineStatus(online: Boolean) {
        setVisible(getBinding().googlePayStatusText, online)
        setVisible(getBinding().setupGooglePayButton, !online)
    }

    /**
     * EventBus matches subscribers by parameter type, so the parameter is needed even though its
     * contents are unused.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe
    fun onProfileUpdatedEvent(event: ProfileUpdatedEvent) {
        getPresenter().loadProfile()
    }

    /**
     * Registering here and unregistering in onStop limits events to the started period. onStop
     * runs before onDestroyView clears the presenter, so events stop arriving before that happens.
     */
    override fun onStart() {
        super.onStart()
        getPresenter().refresh()
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PaymentMethodsBinding.inflate(inflater, container, false)
        // The presenter receives the host activity as well as this fragment as its view.
        presenter = ProfilePresenter(requireActivity(), this)
        return getBinding().rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getPresenter().detachView()
        presenter = null
        binding = null
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().toolbar.root.setNavigationOnClickListener { v: View -> onBackClicked(v) }
        getBinding().toolbar.toolbarTitle.text =
            StringResources.getStringByKey("settings.paymentMethods.title")
        getBinding().googlePayText.text =
            StringResources.getStringByKey("settings.paymentMethods.googlePay.title")
        getBinding().googlePayStatusText.text =
            StringResources.getStringByKey("settings.paymentMethods.googlePay.enabled")
        getBinding().setupGooglePayButton.text =
            StringResources.getStringByKey("settings.paymentMethods.googlePay.setup")
        // Both stay hidden until showOnlineStatus decides which of them applies.
        hide(getBinding().googlePayStatusText)
        hide(getBinding().setupGooglePayButton)
        getBinding().creditsText.text =
            StringResources.getStringByKey("settings.paymentMethods.credits.title")
        getBinding().mobilePay2Text.text =
            StringResources.getStringByKey("settings.paymentMethods.mobilePay.title")
        getBinding().mobilePay2StatusText.text =
            StringResources.getStringByKey("settings.paymentMethods.mobilePay.installed")
        getBinding().setupMobilePay2Button.text =
            StringResources.getStringByKey("settings.paymentMethods.mobilePay.install.button")
        getBinding().swishText.text =
            StringResources.getStringByKey("settings.paymentMethods.swish.title")
        getBinding().swishStatusText.text =
            StringResources.getStringByKey("settings.paymentMethods.swish.installed")
        getBinding().setupSwishButton.text =
            StringResources.getStringByKey("settings.paymentMethods.swish.install.button")
        getBinding().googlePayButton.setOnClickListener { v: View -> onGooglePayClicked(v) }
        getBinding().setupGooglePayButton.setOnClickListener { v: View -> onGooglePaySetupClicked(v) }
        getBinding().mobilePay2Button.setOnClickListener { v: View -> onMobilePayClicked(v) }
        // The install button reuses the MobilePay click handler. Through launchAppOrStore it opens
        // the app when it is present and the store listing when it is not.
        getBinding().setupMobilePay2Button.setOnClickListener { v: View -> onMobilePayClicked(v) }
        getBinding().swishButton.setOnClickListener { v: View -> onSwishClicked(v) }
        getBinding().setupSwishButton.setOnClickListener { v: View -> onSwishSetupClicked(v) }
        getBinding().creditCardButton.setOnClickListener { v: View -> onCreditCardClicked(v) }
        getBinding().creditsButton.setOnClickListener { v: View -> onCreditsClicked(v) }
    }

    /**
     * Gives each new instance an empty argument Bundle, which nothing in this class reads.
     */
    companion object FACTORY {
        fun create(): PaymentMethodsFragment {
            val args = Bundle()
            val fragment = PaymentMethodsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
