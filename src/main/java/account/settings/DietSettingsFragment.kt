/*
 * Shows a diet settings screen with six diet checkboxes and forwards each click to
 * DietSettingsPresenter, which owns the tag state and the saving. Settings passed as JSON in the
 * arguments are parsed in onCreateView and handed to the presenter. onStart asks the presenter to
 * load, onStop asks it to publish any saved changes, and onDestroyView detaches it. The presenter
 * drives the boxes back through setDietChecked and setDietDimmed, and a box's alpha doubles as its
 * dimmed state when it is clicked.
 */
package account.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.DietSettingsBinding
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.NotificationSettings
import session.SessionManager

class DietSettingsFragment : HomeFragment(), DietSettingsView {

    private var _binding: DietSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var _presenter: DietSettingsPresenter? = null
    /**
     * Created in onCreateView and cleared in onDestroyView, so only lifecycle callbacks between
     * those two may use it.
     */
    private val presenter get() = _presenter!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = DietSettingsBinding.inflate(inflater, container, false)
        
        // A missing or unparseable settings argument yields null, which makes the presenter fetch
        // the settings from the backend instead.
        val cachedSettings = arguments?.getString("settings")?.let {
            val gson = Backend.createGson()
            try {
                gson.fromJson(it, NotificationSettings::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        
        _presenter = DietSettingsPresenter(this, cachedSettings)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detach before dropping the reference so that backend callbacks still in flight reach a
        // null view and do nothing.
        presenter.detachView()
        _presenter = null

        _binding = null
    }

    override fun onStart() {
        super.onStart()

        presenter.load()
    }

    override fun onStop() {
        super.onStop()

        presenter.publishChanges()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Labels come from the session's tag names when they are available; otherwise the layout's
        // own text stays.
        SessionManager.getTags()?.let { tagObj ->
            binding.lactoOvoText.text = tagObj.getName("lacto-ovo")
            binding.lactoseFreeText.text = tagObj.getName("lactose-free")
            binding.lowLactoseText.text = tagObj.getName("low-lactose")
            binding.milkFreeText.text = tagObj.getName("milk-free")
            binding.veganText.text = tagObj.getName("vegetarian")
            binding.glutenFreeText.text = tagObj.getName("gluten-free")
        }

        binding.toolbar.root.setNavigationOnClickListener { onNavigationClicked(it) }
        binding.toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_settings_diet_title)

        binding.dietInfoText.text = StringResources.getString(R.string.fragment_settings_diet_info)

        binding.lactoOvoCheckBox.setOnClickListener { onLactoOvoClicked(it) }
        binding.veganCheckBox.setOnClickListener { onVeganClicked(it) }
        binding.lowLactoseCheckBox.setOnClickListener { onLowLactoseClicked(it) }
        binding.lactoseFreeCheckBox.setOnClickListener { onLactoseFreeClicked(it) }
        binding.milkFreeCheckBox.setOnClickListener { onMilkFreeClicked(it) }
        binding.glutenFreeCheckBox.setOnClickListener { onGlutenFreeClicked(it) }
    }

    /**
     * Maps a tag to its checkbox; an unknown tag gets a new detached CheckBox, so changes made to
     * it have no visible effect.
     */
    private fun findDietCheckBox(diet: String): CheckBox {
        return when (diet) {
            "vegetarian" -> binding.veganCheckBox
            "milk-free" -> binding.milkFreeCheckBox
            "lactose-free" -> binding.lactoseFreeCheckBox
            "low-lactose" -> binding.lowLactoseCheckBox
            "lacto-ovo" -> binding.lactoOvoCheckBox
            "gluten-free" -> binding.glutenFreeCheckBox
            else -> CheckBox(context)
        }
    }

    override fun setDietChecked(diet: String, checked: Boolean) {
        val checkBox = findDietCheckBox(diet)

        checkBox.isChecked = checked
        // Skips the check animation so that state set by the presenter shows at once.
        checkBox.jumpDrawablesToCurrentState()
    }

    override fun setDietDimmed(diet: String, dimmed: Boolean) {
        val checkBox = findDietCheckBox(diet)
        // applyDietChange reads alpha back as the dimmed flag, so these two values must stay 0.3
        // and exactly 1.0.
        checkBox.alpha = if (dimmed) 0.3f else 1.0f
    }

    private fun onNavigationClicked(view: View) {
        popBackStack()
    }

    private fun applyDietChange(checkBox: CheckBox, diet: String, checked: Boolean) {
        // A dimmed box is one implied by another choice, and clicking it makes it the explicit
        // choice. Example: with lactose-free checked, milk-free is checked and dimmed; the click
        // unchecks it, this branch checks it again and sends milk-free as true, so the presenter
        // swaps lactose-free for milk-free and unchecks the other two.
        if (checkBox.alpha != 1f) {
            // Force explicit check and immediate visual update
            checkBox.isChecked = true
            checkBox.alpha = 1f
            presenter.onDietToggled(diet, true)
        } else {
            presenter.onDietToggled(diet, checked)
        }
    }

    private fun onLactoOvoClicked(view: View) {
        applyDietChange(binding.lactoOvoCheckBox, "lacto-ovo", binding.lactoOvoCheckBox.isChecked)
    }

    private fun onVeganClicked(view: View) {
        applyDietChange(binding.veganCheckBox, "vegetarian", binding.veganCheckBox.isChecked)
    }

    private fun onLowLactoseClicked(view: View) {
        applyDietChange(binding.lowLactoseCheckBox, "low-lactose", binding.lowLactoseCheckBox.isChecked)
    }

    private fun onLactoseFreeClicked(view: View) {
        applyDietChange(binding.lactoseFreeCheckBox, "lactose-free", binding.lactoseFreeCheckBox.isChecked)
    }

    private fun onMilkFreeClicked(view: View) {
        applyDietChange(binding.milkFreeCheckBox, "milk-free", binding.milkFreeCheckBox.isChecked)
    }

    private fun onGlutenFreeClicked(view: View) {
        applyDietChange(binding.glutenFreeCheckBox, "gluten-free", binding.glutenFreeCheckBox.isChecked)
    }

    companion object Factory {
        fun create(settings: NotificationSettings?): DietSettingsFragment {
            val fragment = DietSettingsFragment()
            val args = Bundle()
            val gson = Backend.createGson()
            try {
                // onCreateView reads this entry back; if serialising throws, a null entry is
                // stored and the presenter falls back to fetching.
                args.putString("settings", gson.toJson(settings))
            } catch (e: Exception) {
                args.putString("settings", null)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
