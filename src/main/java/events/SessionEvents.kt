/*
 * Holder classes: the ones without fields mark only that something changed, the others carry the
 * changed value.
 */
package events

import club.calravo.android.model.Env
import club.calravo.android.model.Orders
import club.calravo.android.model.Profile
import club.calravo.android.model.StatisticsData

// Data that changed and the screens showing it.

class AppOpenedEvent

class EnvUpdatedEvent(val env: Env)

class ProfileUpdatedEvent(val profile: Profile?)

class OrdersUpdatedEvent(val orders: Orders)

/**
 * Both values are nullable, and nothing here requires either one to be set.
 */
class StatsEvent(val data: StatisticsData?, val error: String?)

class AreasChangedEvent

class AddAreaClosedEvent

class LanguageChangedEvent

class NotificationSettingsChangedEvent

class FavoriteChangedEvent(val providerId: Int, val favorite: Boolean)
