/*
 * Picks which period of statistics a StatsView shows and feeds it either cached or freshly loaded
 * data. period holds the selected range, "month" at start. data holds the last StatisticsData
 * passed to onStatisticsLoaded, and period switches redisplay from data with animation.
 */
package app.onboarding

import app.prefs.StringResources
import session.SessionManager
import club.calravo.android.R
import club.calravo.android.model.StatisticsData

class StatsPresenter(private var view: StatsView?) {
    private var data: StatisticsData? = null
    private var period = "month"

    /**
     * Without a profile the screen is closed. Otherwise the cached numbers for the current period
     * are shown without animation, and the loading indicator stays up until onStatisticsLoaded.
     */
    fun loadStatistics() {
        val profile = SessionManager.getProfile()
        if (profile == null) {
            view?.popBackStack()
        } else {
            // Show what we have stored in the meantime
            view?.showProfile(profile)

            val statisticsData = SessionManager.getStatisticsData()
            view?.showStatistics(statisticsData?.getData(period), false)

            // Request an update
            SessionManager.notifyStatsLoaded()
            view?.showLoadingIndicator()
        }
    }

    fun showAllTime() {
        period = "allTime"
        view?.showStatistics(data?.getData("allTime"), true)
    }

    fun showMonth() {
        period = "month"
        view?.showStatistics(data?.getData("month"), true)
    }

    fun showYear() {
        period = "year"
        view?.showStatistics(data?.getData("year"), true)
    }

    /**
     * If both data and an error are given, the data wins. With neither, only the indicator is
     * hidden.
     */
    fun onStatisticsLoaded(statisticsData: StatisticsData?, error: String?) {
        view?.hideLoadingIndicator()

        if (statisticsData != null) {
            data = statisticsData
            view?.showStatistics(data?.getData(period), true)

        } else if (error != null) {
            view?.showAlertDialog(StringResources.getString(R.string.oops), error)
        }
    }

    fun detachView() {
        view = null
    }
}
