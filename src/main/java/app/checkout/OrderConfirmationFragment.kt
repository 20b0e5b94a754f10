/*
 * Shows the result of a purchase, with pickup instructions, extra order info and a switch to mute
 * notifications, while an OrderConfirmationPresenter handles every action. newInstance stores the
 * confirmation as JSON in the arguments, and onCreateView decodes it and builds the presenter, or
 * pops back when decoding yields nothing. Each onResume asks the presenter to update the view,
 * which calls back into showConfirmation, and onDestroyView releases and drops the presenter.
 * Buttons and the switch only forward to the presenter.
 */
package app.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import app.dialogs.hide
import app.dialogs.show
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.FragmentOrderConfirmedBinding
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.OrderConfirmation

class OrderConfirmationFragment : HomeFragment(), ConfirmationView {

    private var _viewBinding: FragmentOrderConfirmedBinding? = null
    private var _presenter: OrderConfirmationPresenter? = null

    private val viewBinding: FragmentOrderConfirmedBinding
        get() = _viewBinding!!

    private val presenter: OrderConfirmationPresenter
        get() = _presenter!!






    private fun onBackClicked(view: View) {
        popBackStack()
    }

    private fun onMuteSwitchChanged(button: CompoundButton, checked: Boolean) {
        presenter.setMuteNotifications(checked)
    }

    private fun onGoBackButtonClicked(view: View) {
        presenter.goBack()
    }
   private fun onOrderDetailsClicked(view: View) {
        presenter.showOrderDetails()
    }
    private fun onProblemClicked(view: View) {
        presenter.reportProblem()
    }


    /**
     * Appends a newline after each line, so lines A and B give A, newline, B, newline; a null or
     * empty list leaves the text empty and hides the view.
     */
    private fun showOrderInfo(info: List<String>?) {
        var text = ""
        if (info != null) {
            for (line in info) {
                text += line + "\n"
            }
        }
        if (text == "") {
            hide(viewBinding.confirmedOrderInfoText)
        } else {
            show(viewBinding.confirmedOrderInfoText)
            viewBinding.confirmedOrderInfoText.text = text
        }
    }

    /**
     * The listener is detached while the state is set, so a programmatic change doesn't reach
     * onMuteSwitchChanged and send a mute request to the backend.
     */
    private fun updateMuteSwitch(muteNotifications: Boolean) {
        viewBinding.muteNotificationsSwitch.setOnCheckedChangeListener(null)
        viewBinding.muteNotificationsSwitch.isChecked = muteNotifications
        viewBinding.muteNotificationsSwitch.setOnCheckedChangeListener(muteSwitchListener)
    }

    /**
     * Before pickup time the text names both the start and end of the window and gets a highlight
     * background; otherwise only the end time is given and the background is cleared, which
     * matters because this runs again on every resume.
     */
    override fun showConfirmation(orderConfirmation: OrderConfirmation, muteNotifications: Boolean) {
        if (orderConfirmation.order.isBeforePickupTime) {
            viewBinding.confirmedTitleText.text = StringResources.getString(R.string.fragment_confirm_order_text_confirmed)
            val text = StringResources.format(StringResources.getString(R.string.fragment_confirm_order_text_instructions_between),
                    orderConfirmation.order.formattedPickupStartTime,
                    orderConfirmation.order.formattedPickupEndTime,
                    orderConfirmation.order.provider.name,
                    orderConfirmation.order.provider.address)
            viewBinding.confirmedInstructionsText.text = text
            viewBinding.confirmedInstructionsText.background = ContextCompat.getDrawable(requireContext(), R.drawable.text_highlight_background)
        } else {
            viewBinding.confirmedTitleText.text = StringResources.getString(R.string.fragment_confirm_order_header)
            val text = StringResources.format(StringResources.getString(R.string.fragment_confirm_order_text_instructions),
                    orderConfirmation.order.formattedPickupEndTime,
                    orderConfirmation.order.provider.name,
                    orderConfirmation.order.provider.address)
            viewBinding.confirmedInstructionsText.text = text
            viewBinding.confirmedInstructionsText.background = null
        }

        showOrderInfo(orderConfirmation.info)
        updateMuteSwitch(muteNotifications)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = FragmentOrderConfirmedBinding.inflate(inflater, container, false)

        // Missing arguments or a Gson exception leave confirmation null; the exception is only
        // printed.
        var confirmation: OrderConfirmation? = null
        val args = arguments
        if (args != null) {
            val json = args.getString("confirmation")
            val gson = Backend.gson
            try {
                confirmation = gson.fromJson(json, OrderConfirmation::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // if we can't deserialize the order confirmation we have a problem
        // since there's nothing we can do, just bail out
        if (confirmation == null) {
            // The root is still returned because onCreateView must return a view; the presenter
            // stays null, which is why onResume and onDestroyView use safe calls.
            popBackStack()
            return viewBinding.root
        }

        _presenter = OrderConfirmationPresenter(this, confirmation)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // release runs while the presenter still holds the view; it may pop to the main fragment
        // and post a purchase event.
        _presenter?.release()
        _presenter = null

        _viewBinding = null
    }

    override fun onResume() {
        super.onResume()
        _presenter?.updateView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.toolbar.root.setNavigationIcon(R.drawable.ic_arrow_backward)
        viewBinding.toolbar.root.setNavigationOnClickListener(::onBackClicked)

        // Labels come from StringResources by key rather than from Android resource ids.
        viewBinding.backButton.text = StringResources.getStringByKey("offer.confirmed.goBack")
        viewBinding.receiptButton.text = StringResources.getStringByKey("offer.confirmed.goToOrderDetails")
        viewBinding.problemButton.text = StringResources.getStringByKey("offer.confirmed.problem.button")
        viewBinding.muteNotificationsText.text = StringResources.getStringByKey("offer.confirmed.muteUntilTomorrow")
        // This is the same listener object that updateMuteSwitch removes and puts back.
        viewBinding.muteNotificationsSwitch.setOnCheckedChangeListener(muteSwitchListener)

        viewBinding.backButton.setOnClickListener(::onGoBackButtonClicked)
        viewBinding.receiptButton.setOnClickListener(::onOrderDetailsClicked)
        viewBinding.problemButton.setOnClickListener(::onProblemClicked)



    }
    /**
     * A single shared instance, so updateMuteSwitch can remove it and then restore the identical
     * object.
     */
    private val muteSwitchListener = CompoundButton.OnCheckedChangeListener(::onMuteSwitchChanged)
    companion object Factory {
        // A serialization failure is swallowed and leaves no confirmation key, which onCreateView
        // handles by popping back.
        fun newInstance(orderConfirmation: OrderConfirmation): OrderConfirmationFragment {
            val instance = OrderConfirmationFragment()

            val arguments = Bundle()
            val gson = Backend.gson
            try {
                val json = gson.toJson(orderConfirmation)
                arguments.putString("confirmation", json)
            }
            catch (ex: Exception) {
                // ignore and let the fragment deal with it
            }

            instance.arguments = arguments

            return instance
        }

    }
}
