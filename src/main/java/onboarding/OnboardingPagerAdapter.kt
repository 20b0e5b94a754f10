/*
 * Feeds a ViewPager2 four onboarding pages: three static pages followed by a map page.
 */
package onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class OnboardingPagerAdapter(
    fa: FragmentActivity,
) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int = 4

    /**
     * Positions 0 to 2 become OnboardingPageFragment with the same index, and position 3 becomes
     * the map fragment.
     */
    override fun createFragment(position: Int): Fragment =
        if (position < 3) {
            OnboardingPageFragment.newInstance(position)
        } else {
            OnboardingMapFragment.Companion.create()
        }
}
