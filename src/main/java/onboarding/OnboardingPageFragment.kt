/*
 * Builds one static onboarding page from the "page" argument, picking one of three layouts and
 * filling its title and text views with matching strings. newInstance stores the index and
 * onCreateView reads it, so the arguments must be set before the view is created. onViewCreated
 * then passes the layout's statusBarMargin view to applyInsetsListener, which is why every layout
 * is looked up by the same id.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.HomeFragment
import club.calravo.android.R
import app.prefs.StringResources

/**
 * Shows one of the static onboarding pages, chosen by the "page" argument.
 */
class OnboardingPageFragment : HomeFragment() {
    companion object {
        /**
         * Only 0 and 1 map to their own layouts; every other value gets the third page.
         */
        fun newInstance(page: Int): OnboardingPageFragment {
            val fragment = OnboardingPageFragment()
            val bundle = Bundle()
            bundle.putInt("page", page)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root: View =
            when (requireArguments().getInt("page")) {
                0 -> {
                    val view: View = inflater.inflate(R.layout.fragment_onboarding_1, container, false)
                    val titleView = view.findViewById<View>(R.id.title) as TextView
                    titleView.setText(StringResources.getString(R.string.fragment_onboarding_1_title))
                    val textView = view.findViewById<View>(R.id.text) as TextView
                    textView.setText(StringResources.getString(R.string.fragment_onboarding_1_text))
                    view
                }

                1 -> {
                    val view1: View = inflater.inflate(R.layout.fragment_onboarding_2, container, false)
                    val titleView = view1.findViewById<View>(R.id.title) as TextView
                    titleView.setText(StringResources.getString(R.string.fragment_onboarding_2_title))
                    val textView = view1.findViewById<View>(R.id.text) as TextView
                    textView.setText(StringResources.getString(R.string.fragment_onboarding_2_text))
                    view1
                }

                else -> {
                    // Reached for 2 and for any index other than 0 and 1, such as 3 or -1.
                    val view2: View = inflater.inflate(R.layout.fragment_onboarding_3, container, false)
                    val titleView = view2.findViewById<View>(R.id.title) as TextView
                    titleView.setText(StringResources.getString(R.string.fragment_onboarding_3_title))
                    val textView = view2.findViewById<View>(R.id.text) as TextView
                    textView.setText(StringResources.getString(R.string.fragment_onboarding_3_text))
                    view2
                }
            }
        return root
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is looked up by id, so the same call works for all three layouts.
        applyInsetsListener(view.findViewById(R.id.statusBarMargin))
    }
}
