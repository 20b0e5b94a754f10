/*
 * Home-stack screen that inflates the InboxBinding layout and takes its toolbar title from the
 * "menu.news" string key. Tapping the toolbar's navigation button pops the back stack.
 */
package app.onboarding

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.InboxBinding

class NewsFragment : HomeFragment() {

    private var _binding: InboxBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView; it throws once
     * _binding is cleared.
     */
    private val binding get() = _binding!!

    companion object {
        fun create(): NewsFragment {
            return NewsFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = InboxBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding view references after its view is
        // destroyed.
        _binding = null
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Toolbar
        binding.toolbar.root.setNavigationOnClickListener({ view1: View? ->
            popBackStack()
        })
        binding.toolbar.toolbarTitle.text =
            StringResources.getStringByKey("menu.news")
    }

}
