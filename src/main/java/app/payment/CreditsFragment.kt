/*
 * Shows the user's credit balance and builds one tappable row per purchase option, and hands taps
 * on rows, the balance row and the gift button to a CreditsPresenter. The fragment creates the
 * presenter in onCreateView from a Credit passed as JSON in its arguments, and drops both
 * presenter and binding in onDestroyView. The presenter's load runs on every resume. Profile
 * updates reach the presenter through EventBus only between onStart and onStop. The presenter
 * reports back through the PurchaseOptionsView callbacks.
 */
package app.payment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.HomeFragment
import app.ui.binding.CreditsBinding
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Credit
import club.calravo.android.model.Currency
import club.calravo.android.model.PurchaseOption
import club.calravo.android.ui.components.PriceCircle
import app.dialogs.hide
import app.dialogs.setHidden
import app.dialogs.show
import events.ProfileUpdatedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.prefs.StringResources

class CreditsFragment :
        HomeFragment(),
        PurchaseOptionsView {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter below
     * throws if it is used outside that window.
     */
    private var _binding: CreditsBinding? = null
    private val binding get() = _binding!!

    /**
     * Set in onCreateView and cleared in onDestroyView, so presenter calls from click handlers or
     * events are only valid while the view exists.
     */
    private var _presenter: CreditsPresenter? = null
    private val presenter get() = _presenter!!

    override fun setLoading(loading: Boolean) {
        binding.shade.setVisibility(if (loading) View.GONE else View.VISIBLE)
    }

    @SuppressLint("SetTextI18n")
    override fun showPurchaseOptions(purchaseOptions: List<PurchaseOption>?, currency: Currency?) {
        // A null list returns before anything changes, so existing rows and the hidden gift
        // section stay as they are.
        if (purchaseOptions == null) {
            return
        }

        // Clears earlier rows so that repeated calls replace the list instead of appending
        // duplicates.
        binding.optionsList.removeAllViews()

        val inflater = LayoutInflater.from(requireActivity())
        for ((i, purchaseOption) in purchaseOptions.withIndex()) {
            @SuppressLint("SetTextI18n")
            val itemView = inflater.inflate(R.layout.list_item_credits, null)
            val separator = itemView.findViewById<View>(R.id.separator)
            val titleText = itemView.findViewById<TextView>(R.id.list_item_credits_text_title)
            val infoText = itemView.findViewById<TextView>(R.id.list_item_credits_text_info)
            val priceText = itemView.findViewById<PriceCircle>(R.id.list_item_credits_text_price)

            // Only the "+credits" prefix is bold: with SPAN_INCLUSIVE_EXCLUSIVE, text appended at
            // the span's end stays outside it. For creditsString "50", "+50" is bold and the
            // formatted credits label with the currency name follows in plain text.
            val titleSpan = SpannableStringBuilder()
            val creditSpan = StyleSpan(Typeface.BOLD)
            val start = titleSpan.length
            titleSpan.append("+" + purchaseOption.creditsString)
            titleSpan.setSpan(creditSpan, start, titleSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // A null currency puts an empty string into the format argument instead of failing.
            titleSpan.append(
                StringResources.format(
                    StringResources.getString(R.string.fragment_credits_list_item_credits),
                    currency?.name ?: ""
                )
            )
            titleText.text = titleSpan

            // Discounted options show the save label, a space, the percentage string and "%"; for
            // a percentage string of "20" the text ends in " 20%". Other rows hide the info line.
            if (purchaseOption.hasDiscount) {
                show(infoText)
                infoText.text =
                        StringResources.getString(R.string.fragment_credits_list_item_save) +
                        " " +
                        purchaseOption.savePercentageString +
                        "%"
            } else {
                hide(infoText)
            }

            priceText.setAmount(purchaseOption.price, currency)

            // Hiding the separator on the first row leaves separators only between rows.
            separator.setHidden(i == 0)

            // The lambda captures this row's option, so each row purchases its own option.
            itemView.setOnClickListener { presenter.purchase(purchaseOption) }

            binding.optionsList.addView(itemView)
        }
    // The gift text and button are shown only after a non-null list arrives, because the null case
    // has already returned.
    binding.giftText.visibility = View.VISIBLE
    binding.giftButton.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = CreditsBinding.inflate(inflater, container, false)

        // Reads the JSON that newInstance stored under "credit". Parse failures are printed and
        // give a null credit, and the presenter is still created with that null.
        val credit: Credit? =
                if (arguments != null) {
                    val creditJson = requireArguments().getString("credit")
                    val gson = Backend.createGson()
                    try {
                        gson.fromJson(creditJson, Credit::class.java)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        null
                    }
                } else {
                    null
                }

        _presenter = CreditsPresenter(this, credit)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching before the presenter reference is dropped means it holds no reference to this
        // destroyed view.
        presenter.detachView()
        _presenter = null
        _binding = null
    }

    /**
     * Registered in onStart and unregistered in onStop, so this only receives profile updates
     * while the fragment is started.
     */
    @Subscribe
    fun onProfileUpdatedEvent(event: ProfileUpdatedEvent) {
        presenter.onProfileLoaded(event.profile)
    }

    override fun onResume() {
        super.onResume()
        // Loading on each resume refreshes the data when the user returns to this screen.
        presenter.load()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistering before super.onStop mirrors the registration after super.onStart.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            toolbar.root.setNavigationOnClickListener { popBackStack() }
            toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_credits_text_title)
            toolbar.root.inflateMenu(R.menu.menu_credits)
            // Returns true only for the help item, which marks that click as consumed; other items
            // stay unhandled.
            toolbar.root.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.help -> {
                        showTutorial()
                        true
                    }
                    else -> false
                }
            }

            balanceText.text = StringResources.getString(R.string.fragment_credits_text_balance)
            balanceLayout.setOnClickListener { presenter.requestCreditsPage() }

            giftText.text = StringResources.getString(R.string.fragment_credits_gift_title)
            giftButton.text = StringResources.getString(R.string.fragment_credits_gift_button)
            giftButton.setOnClickListener { presenter.openCheckout() }
        }
    }

    override fun showPurchaseResult(credit: Credit?) {
        // A null credit hides the whole balance row rather than showing an empty value.
        if (credit == null) {
            hide(binding.balanceLayout)
            return
        }

        show(binding.balanceLayout)
        binding.balanceValueText.text = credit.getBalanceString()
    }

    fun showTutorial() {
        // Returns without showing anything when the fragment is not attached to an activity.
        val activity = activity ?: return

        // Inflate view
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_credits_tutorial, null)
        val title = view.findViewById<TextView>(R.id.dialog_credits_tutorial_title)
        val text = view.findViewById<TextView>(R.id.dialog_credits_tutorial_text)

        title.text = StringResources.getString(R.string.fragment_credits_tutorial_text_title)
        text.text = StringResources.getString(R.string.fragment_credits_tutorial_text)

        // Create dialog
        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        // A null listener leaves the button to simply dismiss the dialog.
        builder.setPositiveButton(StringResources.getString(R.string.ok), null)
        builder.show()
    }

    companion object {
        /**
         * Stores the credit as JSON under "credit" for onCreateView to read back. A serialization
         * exception is swallowed, so the arguments bundle is still attached, only without that
         * key.
         */
        fun newInstance(credit: Credit?): CreditsFragment {
            val fragment = CreditsFragment()
            val args = Bundle()
            val gson = Backend.createGson()
            try {
                args.putString("credit", gson.toJson(credit))
            } catch (ex: Exception) {
            }

            fragment.arguments = args
            return fragment
        }
    }
}
