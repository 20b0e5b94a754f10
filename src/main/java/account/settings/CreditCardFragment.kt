/*
 * Shows a card entry form and drives an AddCardPresenter, which receives every field edit and
 * button tap and calls back through the AddCardView methods to switch the screen between two
 * states. One state shows a saved card with read-only fields and a remove button, the other shows
 * empty editable fields, a save button and optional credits views. The presenter and view binding
 * exist only between onCreateView and onDestroyView. The fragment listens for 3-D Secure redirect
 * events only while started, and hands their tokens to the presenter to finish a payment.
 */
package account.settings

import org.greenrobot.eventbus.EventBus
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.dialogs.ViewAnimations
import app.dialogs.hide
import app.dialogs.setVisible
import app.dialogs.show
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.CreditCardBinding
import club.calravo.android.R
import events.ThreeDsRedirectEvent
import org.greenrobot.eventbus.Subscribe

class CreditCardFragment : HomeFragment(), AddCardView {
    companion object {
        /**
         * The "close" flag is stored in the arguments so that it survives recreation; onCreateView
         * reads it back and passes it to the presenter as closeOnSave.
         */
        fun newInstance(close: Boolean): CreditCardFragment {
            val f = CreditCardFragment()
            val args = Bundle()
            args.putBoolean("close", close)
            f.arguments = args
            return f
        }
    }
    /**
     * Throws if used before onCreateView or after onDestroyView, because _presenter is null
     * outside that window.
     */
    private val presenter: AddCardPresenter
        get() = _presenter!!
    private var binding: CreditCardBinding? = null
    private fun getBinding(): CreditCardBinding {
        return binding!!
    }

    private var _presenter: AddCardPresenter? = null
    /**
     * Fills the form from an existing card and disables every field so it can't be edited. Only
     * the remove action stays visible; save and the credits views are hidden.
     */
    override fun showCardDetails(name: String?, number: String, mm: String, yy: String, cvc: String) {
        getBinding().toolbar.toolbarTitle.setText(StringResources.getString(R.string.fragment_credit_title_card))
        getBinding().nameEditText.setText(name)
        getBinding().nameEditText.isEnabled = false
        getBinding().numberEditText.setText(number)
        getBinding().numberEditText.isEnabled = false
        getBinding().mmEditText.setText(mm)
        getBinding().mmEditText.isEnabled = false
        getBinding().yyEditText.setText(yy)
        getBinding().yyEditText.isEnabled = false
        getBinding().cvcEditText.setText(cvc)
        getBinding().cvcEditText.isEnabled = false
        hide(getBinding().saveButton)
        show(getBinding().removeButton)
        hide(getBinding().creditsButton)
        hide(getBinding().creditsText)
    }

    override fun focusMonth() {
        getBinding().mmEditText.requestFocus()
    }

    override fun focusCvc() {
        getBinding().cvcEditText.requestFocus()
    }

    /**
     * Called through EventBus only while the fragment is between onStart and onStop, because
     * registration happens in those callbacks.
     */
    @Suppress("unused")
    @Subscribe
    fun on3DSRedirectCompleted(event: ThreeDsRedirectEvent) {
        presenter.processPayment(event.token, event.pushToken)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CreditCardBinding.inflate(inflater, container, false)
        // A fragment built without newInstance has no arguments and defaults to not closing on
        // save.
        val closeOnSave = if (arguments != null) requireArguments().getBoolean("close") else false
        _presenter = AddCardPresenter(requireActivity(), this, closeOnSave)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before both references are dropped, so it stops calling back
        // into a binding that is about to become null.
        presenter.detachView()
        _presenter = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        postEvent()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().toolbar.root.setNavigationOnClickListener { popBackStack() }
        getBinding().toolbar.toolbarTitle.setText(StringResources.getString(R.string.fragment_credit_title_card))
        getBinding().infoText.setText(StringResources.getString(R.string.fragment_credit_information))
        getBinding().creditsText.setText(StringResources.getString(R.string.fragment_credit_credits))
        getBinding().nameEditTextLayout.setHint(StringResources.getString(R.string.fragment_credit_text_name))
        getBinding().numberEditTextLayout.setHint(StringResources.getString(R.string.fragment_credit_text_number))
        getBinding().mmEditTextLayout.setHint(StringResources.getString(R.string.fragment_credit_text_expiration_mm))
        getBinding().yyEditTextLayout.setHint(StringResources.getString(R.string.fragment_credit_text_expiration_yy))
        getBinding().cvcEditTextLayout.setHint(StringResources.getString(R.string.fragment_credit_text_CVC))
        getBinding().saveButton.text = StringResources.getString(R.string.fragment_credit_button_save)
        getBinding().removeButton.text = StringResources.getString(R.string.fragment_credit_button_remove)
        getBinding().creditsButton.text = StringResources.getString(R.string.fragment_credits_text_title)
        getBinding().numberEditText.addTextChangedListener(object : TextWatcher {
            private val separator = ' '
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Drop misplaced separators, then put one after every group of four digits
                var i = 0
                // Pass one removes every space that is not at index 4, 9, 14 and so on, and also a
                // space in the last position. For example "12 34" loses the space at index 2, and
                // "1234 " loses its trailing space and becomes "1234".
                while (i < s.length) {
                    if (separator == s[i]) {
                        if ((i + 1) % 5 != 0 || i + 1 == s.length) {
                            s.delete(i, i + 1)
                            continue
                        }
                    }
                    i++
                }
                // Pass two checks indexes 4, 9, 14 and so on, and puts a space before any digit
                // found there. Typing "12345" gives "1234 5"; the next check is at index 9, which
                // is past the end, so the loop stops.
                i = 4
                while (i < s.length) {
                    if ("0123456789".contains(s[i])) {
                        // Editing s calls this watcher again from inside the insert. The nested
                        // pass finds the spaces already in place and changes nothing, so the
                        // recursion ends after one level.
                        s.insert(i, separator.toString() + "")
                    }
                    i += 5
                }
                // The presenter gets the grouped text, spaces included, for example "1234 5".
                presenter.onNumberChanged(s.toString())
            }
        })
        getBinding().mmEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                presenter.onMonthChanged(s.toString())
            }
        })
        getBinding().yyEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                presenter.onYearChanged(s.toString())
            }
        })
        getBinding().cvcEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                presenter.onCvcChanged(s.toString())
            }
        })
        getBinding().saveButton.setOnClickListener {
            // trim only strips the ends, so the card number still holds its group spaces, for
            // example "1234 5678 9012 3456".
            presenter.addCard(
                getBinding().nameEditText.text.toString().trim(),
                getBinding().numberEditText.text.toString().trim(),
                getBinding().mmEditText.text.toString().trim(),
                getBinding().yyEditText.text.toString().trim(),
                getBinding().cvcEditText.text.toString().trim())
        }
        // Tapping remove calls onNameConfirmed. The presenter then decides the next step; it may
        // call focusNumber, which asks for confirmation.
        getBinding().removeButton.setOnClickListener { presenter.onNameConfirmed() }
        getBinding().creditsButton.setOnClickListener { presenter.postSelectedCredit() }
    }

    override fun showNameError() {
        ViewAnimations.bounceMedium(
            getBinding().nameEditTextLayout
        )
    }

    override fun focusNumber() {
        // Building the dialog needs the host activity, and requireActivity would throw once the
        // fragment is detached, so the method returns silently instead.
        if (activity == null) return
        // The negative button has no handler and only dismisses the dialog. The positive button
        // calls presenter.loadCredits.
        val alertDialog = AlertDialog.Builder(requireActivity())
        alertDialog.setMessage(StringResources.getString(R.string.fragment_credit_dialog_remove))
            .setNegativeButton(
                StringResources.getString(R.string.fragment_credit_dialog_remove_no),
                null
            )
            .setPositiveButton(
                StringResources.getString(R.string.fragment_credit_dialog_remove_yes)
            ) { _: DialogInterface?, _: Int -> presenter.loadCredits() }
            .create().show()
    }

    /**
     * Puts the form back into entry mode: the title is reset, every field is cleared and
     * re-enabled, save is shown and remove is hidden. The credits text and button appear only when
     * showSlider is true.
     */
    override fun showCredits(showSlider: Boolean) {
        getBinding().toolbar.toolbarTitle.setText(StringResources.getString(R.string.fragment_credit_title_no_card))
        getBinding().nameEditText.setText("")
        getBinding().nameEditText.isEnabled = true
        getBinding().numberEditText.setText("")
        getBinding().numberEditText.isEnabled = true
        getBinding().mmEditText.setText("")
        getBinding().mmEditText.isEnabled = true
        getBinding().yyEditText.setText("")
        getBinding().yyEditText.isEnabled = true
        getBinding().cvcEditText.setText("")
        getBinding().cvcEditText.isEnabled = true
        show(getBinding().saveButton)
        hide(getBinding().removeButton)
        setVisible(getBinding().creditsText, showSlider)
        setVisible(getBinding().creditsButton, showSlider)
    }

    override fun showCardSaved() {
        // Returns without showing anything when there is no activity, as focusNumber does.
        if (activity == null) return
        val alertDialog = AlertDialog.Builder(requireActivity())
        alertDialog.setMessage(StringResources.getString(R.string.fragment_credit_dialog_added))
            .setPositiveButton(
                StringResources.getString(R.string.fragment_credit_dialog_added_ok),
                null
            )
            .create().show()
    }

    override fun focusYear() {
        getBinding().yyEditText.requestFocus()
    }
}
