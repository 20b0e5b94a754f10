/*
 * Shows a fixed list of credit purchase options that arrives as JSON arguments, and lets the user
 * buy one. newInstance writes the options and currency into the argument Bundle with the backend
 * Gson. onCreateView parses them back and builds a CreditsPurchasePresenter2, or pops the back
 * stack if either is missing or unreadable. onResume asks the presenter to render, which fills
 * creditsList through showOptions. A row tap goes through PurchaseClickView to presenter.purchase.
 * onDestroyView detaches and drops the presenter and the binding, so presenter callbacks that
 * arrive afterwards find no view.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialogs.setHidden
import app.prefs.StringResources
import session.SessionManager
import app.ui.HomeFragment
import app.ui.binding.CreditsBinding2
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Currency
import club.calravo.android.model.PurchaseOption
import club.calravo.android.ui.components.PriceCircle
import com.google.gson.reflect.TypeToken

class CreditsFragment2: HomeFragment(), CreditsPurchaseView2 {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if it is read
     * outside that window.
     */
    private var _binding: CreditsBinding2? = null
    /**
     * Stays null when the arguments fail to parse, which is why lifecycle methods use the
     * safe-call form instead of the throwing getter.
     */
    private var _presenter: CreditsPurchasePresenter2? = null

    private val binding: CreditsBinding2
        get() = _binding!!

    private val presenter: CreditsPurchasePresenter2
        get() = _presenter!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = CreditsBinding2.inflate(inflater, container, false)

        var options: List<PurchaseOption>? = null
        var currency: Currency? = null

        if (getArguments() != null) {
            val creditJson = requireArguments().getString("credit")
            val currencyJson = requireArguments().getString("currency")
            val gson = Backend.createGson()
            try {
                // The TypeToken subclass keeps the generic List<PurchaseOption> type so Gson
                // builds PurchaseOption elements rather than plain maps.
                options = gson.fromJson(creditJson, CreditListTypeToken().type)
                currency = gson.fromJson(currencyJson, Currency::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                // Forcing currency to null makes the check below treat any parse failure as
                // missing data and back out.
                currency = null
            }
        }

        if (options == null || currency == null) {
            // The binding is still returned, so the view inflates normally while the fragment is
            // being removed.
            popBackStack()
        } else {
            _presenter = CreditsPurchasePresenter2(this, options, currency)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _presenter?.detachView()
        _presenter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; showOptions clears creditsList first, so repeated resumes do not
        // stack duplicate rows.
        _presenter?.render()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.root.setNavigationOnClickListener(NavigationClickView2(this))

        val toolbarText = binding.toolbar.toolbarTitle
        toolbarText.text = StringResources.getString(R.string.fragment_credits_gift_button)

        val profile = SessionManager.getProfile()
        // With no profile or no email, the info text is formatted with an empty string.
        val email = profile?.email ?: ""

        val infoText = StringResources.format(StringResources.getString(R.string.fragment_credits_gift_info), email)
        binding.infoText.text = infoText
    }

    // false while a purchase request is running: the shade then covers the options
    override fun setLoading(isLoading: Boolean) {
        binding.shade.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    override fun showOptions(creditOptions: List<PurchaseOption>, currency: Currency) {
        // A fragment without an activity has no context to inflate rows from, so rendering is
        // skipped.
        if (getActivity() == null) {
            return
        }

        binding.creditsList.removeAllViews()
        val layoutInflater = LayoutInflater.from(getActivity())

        val optionsCount = creditOptions.size
        for (i in 0 until optionsCount) {
            val creditOption = creditOptions[i]
            // Inflated without a parent, so layout attributes on the row's root element are
            // ignored and creditsList applies its default params when the row is added.
            val itemView = layoutInflater.inflate(R.layout.list_item_credits, null)
            val separator = itemView.findViewById<View>(R.id.separator)
            val titleText = itemView.findViewById<TextView>(R.id.list_item_credits_text_title)
            val infoText = itemView.findViewById<TextView>(R.id.list_item_credits_text_info)
            val circle = itemView.findViewById<PriceCircle>(R.id.list_item_credits_text_price)

            val title = creditOption.creditsString
            val creditsText = StringResources.format(
                StringResources.getString(R.string.fragment_credits_list_item_credits), currency.name)

            titleText.text = "$title $creditsText"
            // For a savePercentageString of "10", this gives the save string, a space, then "10%".
            infoText.text = StringResources.getString(R.string.fragment_credits_list_item_save) + " " + creditOption.savePercentageString + "%"
            circle.setAmount(creditOption.price, currency)
            // The first row hides its separator, so lines appear only between rows.
            separator.setHidden(i == 0)
            itemView.setOnClickListener(PurchaseClickView(this, creditOption))

            binding.creditsList.addView(itemView)
        }
    }

    class CreditListTypeToken: TypeToken<List<PurchaseOption>>()

    internal class PurchaseClickView(private val view: CreditsFragment2, private val option: PurchaseOption): View.OnClickListener{
        override fun onClick(v: View?) {
            view.onPurchaseClicked(option)
        }
    }

    internal class NavigationClickView2(private val view: CreditsFragment2): View.OnClickListener{
        override fun onClick(v: View) {
            view.onNavigationClick(v)
        }
    }

    private fun onPurchaseClicked(option: PurchaseOption) {
        presenter.purchase(option)
    }

    private fun onNavigationClick(v:View) {
        popBackStack()
    }

    companion object {
        fun newInstance(options: List<PurchaseOption>, currency: Currency): CreditsFragment2 {
            val fragment:CreditsFragment2 = CreditsFragment2()

            val args = Bundle()

            val gson = Backend.createGson()
            try {
                // A Gson failure is swallowed and leaves the key absent; onCreateView then reads
                // null, gets null back from fromJson, and backs out.
                args.putString("credit", gson.toJson(options))
                args.putString("currency", gson.toJson(currency))
            } catch (ignored: Exception) {
            }

            fragment.setArguments(args)
            return fragment
        }
    }
}
