/*
 * Screen contract for showing a profile and per-period statistics, optionally animated.
 */
package app.onboarding

import app.ui.BaseView
import club.calravo.android.model.Profile
import club.calravo.android.model.Statistics

interface StatsView : BaseView {
    fun showProfile(profile: Profile?)
    fun showStatistics(statistics: Statistics?, animate: Boolean)
}
