package session

import android.os.Handler
import android.os.Looper
import app.prefs.AppPrefs
import club.calravo.android.backend.Backend
import club.calravo.android.model.Env
import club.calravo.android.model.Orders
import club.calravo.android.model.Profile
import club.calravo.android.model.StatisticsData
import club.calravo.android.model.Tags
import com.google.android.gms.maps.model.LatLng
import events.EnvUpdatedEvent
import events.OrdersUpdatedEvent
import events.ProfileUpdatedEvent
import events.StatsEvent
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * The user's session. Env, profile, orders, tags and statistics are kept in AppPrefs; this object
 * loads them through Backend, stores them there and posts an event for each one that screens wait
 * for. Only the expiry flag, the pending-order deadline and the user's position live in memory.
 */
object SessionManager {

    /** Interval of the order polling while a payment is pending. */
    private const val POLL_INTERVAL_MILLIS = 10_000L

    val instance: SessionManager
        get() = this

    /** The session starts expired in every process, so the first check loads it. */
    private var sessionExpired = true

    /** Orders are polled until this instant, after a payment that the server has not settled yet. */
    private var pendingUntil: DateTime? = null

    private var userLatLng: LatLng? = null

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val pollRunnable = Runnable {
        refreshOrders()
        scheduleRefresh()
    }

    val isLoggedIn: Boolean
        get() = AppPrefs.getToken() != null

    fun getEnvironment(): Env? = AppPrefs.getEnv()

    fun getProfile(): Profile? = AppPrefs.getProfile()

    fun getTags(): Tags? = AppPrefs.getTags()

    fun getCachedOrders(): Orders? = AppPrefs.getOrders()

    fun getStatisticsData(): StatisticsData? = AppPrefs.getStatistics()

    fun getUserLatLng(): LatLng? = userLatLng

    fun setUserLatLng(latLng: LatLng) {
        userLatLng = latLng
    }

    /** The inbox belongs to an identified user: it is there once a profile is loaded. */
    fun isInboxEnabled(): Boolean = isLoggedIn && getProfile() != null

    /** An order is reviewable until it has been reviewed or skipped on this device. */
    fun isReviewable(orderId: Int): Boolean = !AppPrefs.getReviewIds().contains(orderId)

    fun markOrderReviewed(orderId: Int) {
        val reviewIds = AppPrefs.getReviewIds().toMutableList()
        if (!reviewIds.contains(orderId)) {
            reviewIds.add(orderId)
            AppPrefs.setReviewIds(reviewIds)
        }
    }

    fun updateProfile(profile: Profile?) {
        AppPrefs.setProfile(profile)
        EventBus.getDefault().post(ProfileUpdatedEvent(profile))
    }

    /** Loads env, profile, orders and tags. Profile and orders need a stored token (Backend skips them otherwise). */
    fun refreshSession() {
        sessionExpired = false
        Backend.getEnv(object : Backend.EnvCallback {
            override fun onEnvLoaded(env: Env?) {
                if (env == null) return
                AppPrefs.setEnv(env)
                EventBus.getDefault().post(EnvUpdatedEvent(env))
            }

            override fun onFailure(userError: String, errorDetail: String?) {
                sessionExpired = true
            }
        })
        refreshProfile()
        refreshOrders()
        Backend.getTags(object : Backend.TagsCallback {
            override fun onTagsLoaded(tags: Tags) {
                AppPrefs.setTags(tags)
            }

            override fun onFailure(userError: String, errorDetail: String?) {
            }
        })
    }

    fun refreshProfile() {
        Backend.getProfile(object : Backend.ProfileCallback2 {
            override fun onProfileLoaded(profile: Profile) {
                updateProfile(profile)
            }

            override fun onFailure(userError: String, errorDetail: String?) {
            }
        })
    }

    fun refreshOrders() {
        Backend.getOrders(null, object : Backend.OrdersCallback2 {
            override fun onOrdersLoaded(orders: Orders) {
                AppPrefs.setOrders(orders)
                EventBus.getDefault().post(OrdersUpdatedEvent(orders))
            }

            override fun onFailure(userError: String, errorDetail: String?) {
            }
        })
    }

    /** Requests the statistics; the answer or the error arrives as a StatsEvent. */
    fun notifyStatsLoaded() {
        Backend.getStatistics(object : Backend.StatisticsCallback2 {
            override fun onStatisticsLoaded(statisticsData: StatisticsData?) {
                AppPrefs.setStatistics(statisticsData)
                EventBus.getDefault().post(StatsEvent(statisticsData, null))
            }

            override fun onFailure(userError: String, errorDetail: String?) {
                EventBus.getDefault().post(StatsEvent(null, userError))
            }
        })
    }

    /** Marks the session expired: the next checkSessionExpiry loads it again. */
    fun expireSession() {
        sessionExpired = true
    }

    fun checkSessionExpiry() {
        if (sessionExpired) {
            refreshSession()
        }
    }

    /** Takes up a pending-payment deadline kept from an earlier run; one that has passed is dropped. */
    fun restoreSession() {
        val until = AppPrefs.getPollOrdersUntil()
        if (until != null && until.isAfterNow) {
            pendingUntil = until
        } else {
            pendingUntil = null
            AppPrefs.setPollOrdersUntil(null)
        }
    }

    fun setPendingUntil(time: DateTime) {
        pendingUntil = time
        AppPrefs.setPollOrdersUntil(time)
        scheduleRefresh()
    }

    /** While a payment is pending, the orders are refreshed every POLL_INTERVAL_MILLIS. */
    fun scheduleRefresh() {
        handler.removeCallbacks(pollRunnable)
        val until = pendingUntil ?: return
        if (until.isAfterNow) {
            handler.postDelayed(pollRunnable, POLL_INTERVAL_MILLIS)
        } else {
            pendingUntil = null
            AppPrefs.setPollOrdersUntil(null)
        }
    }
}
