/*
 * Lets the user enter codes and lists existing ones in active and expired sections. It implements
 * CodesView for a CodePresenter that is created in onCreateView, refreshed in onResume and
 * detached in onDestroyView. Pressing send or the add button hands the typed text to submitCode,
 * and the presenter calls back into showCodes, showCode and clearInput. Each row's button calls
 * displayCode, and showCode asks for confirmation before confirmCode is called. Both the binding
 * and the presenter are only valid between onCreateView and onDestroyView.
 */
package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.dialogs.hide
import app.dialogs.setVisible
import app.dialogs.show
import app.prefs.StringResources
import app.ui.binding.CodesFragmentBinding
import club.calravo.android.R
import club.calravo.android.model.Code

class CodesFragment : app.ui.HomeFragment(), CodesView {
    private var binding: CodesFragmentBinding? = null
    /**
     * Created with this fragment as its view in onCreateView; codePresenter unwraps it with !!, so
     * calls after onDestroyView throw.
     */
    private var presenter: CodePresenter? = null

    private val b: CodesFragmentBinding
        get() = binding!!

    private val codePresenter: CodePresenter
        get() = presenter!!

    override fun showCodes(codes: List<Code>?) {
        // Rows are rebuilt from scratch on each call, so repeated refreshes do not stack duplicate
        // rows.
        b.codesList.removeAllViews()
        // Null and empty lists are treated alike: only the background image is shown.
        if (codes == null || codes.isEmpty()) {
            b.backgroundImage.show()
            return
        }
        b.backgroundImage.hide()

        // Input order is kept within each section, and the active section is always added before
        // the expired one.
        val activeCodes = ArrayList<Code>()
        val expiredCodes = ArrayList<Code>()
        for (code in codes) {
            when {
                code.active -> activeCodes.add(code)
                else -> expiredCodes.add(code)
            }
        }

        val inflater = LayoutInflater.from(context)
        if (activeCodes.size > 0) {
            // Inflated without a parent, so layout params declared on the item's root are not
            // applied when it is added to codesList.
            var header: View = inflater.inflate(R.layout.list_item_code_header, null)
            var textView = header.findViewById<View>(R.id.header) as TextView
            textView.text = StringResources.getString(R.string.fragment_codes_list_header_active)
            b.codesList.addView(header)

            var divider: View

            for ((count, code) in activeCodes.withIndex()) {
                header = inflater.inflate(R.layout.list_item_code, null)
                textView = header.findViewById<View>(R.id.list_item_code_code) as TextView
                val removeButton = header.findViewById<View>(R.id.list_item_code_remove)
                val description = header.findViewById<View>(R.id.list_item_code_description) as TextView
                val expires = header.findViewById<View>(R.id.list_item_code_expires) as TextView

                textView.text = code.code
                description.setVisible(!code.description.isNullOrEmpty())
                description.text = code.description
                // Active rows base expiry visibility on code.expires, while the text is only
                // filled when getExpiresString returns a value.
                expires.setVisible(code.expires != null)
                val expiresString = code.getExpiresString()
                if (expiresString != null) {
                    expires.text = StringResources.format(StringResources.getString(R.string.fragment_codes_list_item_expires), expiresString)
                }

                // Only the last row of the section hides its divider; with 3 active codes, count 2
                // is the last one (2 + 1 == 3).
                if (count + 1 == activeCodes.size) {
                    divider = header.findViewById<View>(R.id.divider)
                    divider.hide()
                }
                // Captures this row's code, so each button passes its own value to the presenter.
                removeButton.setOnClickListener { codePresenter.displayCode(code.code) }
                b.codesList.addView(header)
            }
        }

        if (expiredCodes.size > 0) {
            var header: View = inflater.inflate(R.layout.list_item_code_header, null)
            var textView = header.findViewById<View>(R.id.header) as TextView
            textView.text = StringResources.getString(R.string.fragment_codes_list_header_expired)
            b.codesList.addView(header)

            var divider: View

            for ((count, code) in expiredCodes.withIndex()) {
                header = inflater.inflate(R.layout.list_item_code, null)
                textView = header.findViewById<View>(R.id.list_item_code_code) as TextView
                val removeButton = header.findViewById<View>(R.id.list_item_code_remove)
                val description = header.findViewById<View>(R.id.list_item_code_description) as TextView
                val expires = header.findViewById<View>(R.id.list_item_code_expires) as TextView

                textView.text = code.code
                description.setVisible(!code.description.isNullOrEmpty())
                description.text = code.description
                val expiresString = code.getExpiresString()
                // Expired rows never hide the expiry field here; it is shown only when a formatted
                // expiry exists and otherwise keeps its layout default.
                if (expiresString != null) {
                    expires.show()
                    expires.text = StringResources.format(StringResources.getString(R.string.fragment_codes_list_item_expires), expiresString)
                }

                if (count + 1 == expiredCodes.size) {
                    divider = header.findViewById<View>(R.id.divider)
                    divider.hide()
                }
                removeButton.setOnClickListener { codePresenter.displayCode(code.code) }
                b.codesList.addView(header)
            }
        }
    }

    override fun showCode(code: String) {
        // The presenter may call back after the fragment has left its activity; with no activity
        // there is nothing to build the dialog on, so the request is dropped.
        if (activity == null) {
            return
        }

        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(StringResources.getString(R.string.fragment_codes_list_item_confirm))
                .setNegativeButton(StringResources.getString(R.string.cancel), null)
                .setPositiveButton(
                        StringResources.getString(R.string.fragment_codes_list_item_confirm_button)
                ) { dialog, which -> codePresenter.confirmCode(code) }
                .create()
                .show()
    }

    override fun clearInput(prefill: String) {
        b.codeEditText.setText(prefill)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CodesFragmentBinding.inflate(inflater, container, false)
        presenter = CodePresenter(this)

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The presenter is told to detach before both references are dropped, at the same point
        // where the binding stops being valid.
        codePresenter.detachView()
        presenter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // update any changes in codes or anything like that
        codePresenter.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set up the toolbar
        b.toolbar.root.elevation = 0f
        b.toolbar.root.setNavigationOnClickListener { popBackStack() }
        b.toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_codes_title)

        // configure the remaining elements
        b.titleText.text = StringResources.getString(R.string.fragment_codes_info)
        b.addButton.text = StringResources.getString(R.string.fragment_codes_button_add)
        b.codeEditText.hint = StringResources.getString(R.string.fragment_codes_hint)
        // Only the IME send action submits; any other action returns false, so the default
        // handling for it still runs.
        b.codeEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                codePresenter.submitCode(b.codeEditText.text.toString())
                return@setOnEditorActionListener true
            }
            false
        }
        b.addButton.setOnClickListener { codePresenter.submitCode(b.codeEditText.text.toString()) }

        // check for and handle pre-filled code
        b.codeEditText.setText(arguments?.getString("prefill"))
    }

    companion object {
        /**
         * The prefill value is stored in the arguments under "prefill" and copied into the input
         * in onViewCreated; a null value is stored as is.
         */
        fun newInstance(prefill: String?): CodesFragment {
            val fragment = CodesFragment()

            val args = Bundle()
            args.putString("prefill", prefill)
            fragment.arguments = args

            return fragment
        }
    }
}
