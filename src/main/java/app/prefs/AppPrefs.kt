/*
 * AppPrefs is a process-wide singleton over one private SharedPreferences file, and init(context)
 * must run before any other member, because every accessor dereferences prefs with !! and throws
 * NullPointerException until then. Flags, numbers and strings are stored under fixed keys. Model
 * objects are turned into JSON with the Gson from Backend.createGson, and parse failures are
 * logged and come back as null. Several settings have both get/set functions and a property that
 * delegates to them. clearUserData synchronously removes a fixed set of keys, while clearAll wipes
 * the whole file.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import club.calravo.android.backend.Backend
import club.calravo.android.model.CachedMapStatus
import club.calravo.android.model.Env
import club.calravo.android.model.Orders
import club.calravo.android.model.Profile
import club.calravo.android.model.StatisticsData
import club.calravo.android.model.Tags
import java.security.InvalidParameterException
import org.joda.time.DateTime

object AppPrefs
{
    // Set only by init; stays null before that, so any earlier read or write fails at the !!
    // rather than returning a default.
    private var prefs: SharedPreferences? = null

    // An absent key reads as false.
    private fun readBoolean(key: String): Boolean
    {
        return prefs!!.getBoolean(key, false)
    }

    private fun writeInt(key: String, value: Int)
    {
        // The core-ktx edit block defaults to commit = false, which calls apply(), so the write
        // reaches memory at once and disk later.
        prefs!!.edit {
            putInt(key, value)
        }
    }

    private fun readString(key: String): String?
    {
        return prefs!!.getString(key, null)
    }

    private fun writeString(key: String, value: String?)
    {
        // A null value removes the key, so the next readString returns null.
        prefs!!.edit {
            if (value == null)
            {
                remove(key)
            } else
            {
                putString(key, value)
            }
        }
    }

    private fun writeBoolean(key: String, value: Boolean)
    {
        prefs!!.edit {
            putBoolean(key, value)
        }
    }

    private fun writeNullableLong(key: String, value: Long?)
    {
        // Removing the key makes readers of long keys get their default 0, which
        // getPollOrdersUntil and muteUntil turn back into null.
        prefs!!.edit {
            if (value == null)
            {
                remove(key)
            } else
            {
                putLong(key, value)
            }
        }
    }

    private fun writeNullableInt(key: String, value: Int?)
    {
        // Removing the key makes getNotificationMode fall back to its default of 3.
        prefs!!.edit {
            if (value == null)
            {
                remove(key)
            } else
            {
                putInt(key, value)
            }
        }
    }

    // Returns the object itself, so callers that expect an instance accessor can reach the
    // singleton that way.
    val instance: AppPrefs get() = this

    fun init(context: Context)
    {
        // The platform hands back the same SharedPreferences object for the same file name within
        // a process, so calling init more than once points at the same data.
        this.prefs = context.getSharedPreferences("club.calravo.android.sharedprefs", Context.MODE_PRIVATE)
    }

    fun getFcmToken(): String?
    {
        return readString("fcm_token")
    }

    fun setFcmToken(fcmToken: String?)
    {
        writeString("fcm_token", fcmToken)
    }

    fun getFcmTokenSent(): Boolean
    {
        // Defaults to false, so a fresh install, or a store after clearUserData removed this key,
        // reports the token as not sent.
        return prefs!!.getBoolean("fcm_token_sent", false)
    }

    fun setFcmTokenSent(value: Boolean)
    {
        writeBoolean("fcm_token_sent", value)
    }

    var fcmTokenSent: Boolean
        // Without @JvmName, the property's JVM getter and setter would have the same signatures as
        // getFcmTokenSent and setFcmTokenSent and clash; the renamed accessors avoid that.
        @JvmName("fcmTokenSentValue") get() = getFcmTokenSent()
        @JvmName("fcmTokenSentValue") set(value) = setFcmTokenSent(value)

    fun getToken(): String?
    {
        return readString("token")
    }

    fun setToken(token: String?)
    {
        writeString("token", token)
    }

    var token: String?
        @JvmName("tokenValue") get() = getToken()
        @JvmName("tokenValue") set(value) = setToken(value)

    fun getProfile(): Profile?
    {
        // A missing key yields a null json string; Gson returns null for a null input, so no
        // exception is raised in that case.
        val json = readString("profile")
        // A new Gson is built on each read and write, and the same factory is used on both sides.
        val gson = Backend.createGson()
        return try
        {
            gson.fromJson(json, Profile::class.java)
        } catch (e: Exception)
        {
            // Malformed or incompatible JSON is logged and reported as no profile rather than
            // crashing the caller.
            e.printStackTrace()
            null
        }
    }

    fun setProfile(profile: Profile?)
    {
        val gson = Backend.createGson()
        try
        {
            // Gson writes a null profile as the text "null", so the key is kept rather than
            // removed; fromJson later reads it back as null.
            val json = gson.toJson(profile)
            writeString("profile", json)
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    fun isNewUser(): Boolean
    {
        return prefs!!.getBoolean("new_user", false)
    }

    fun setNewUser(value: Boolean)
    {
        writeBoolean("new_user", value)
    }

    fun getOrders(): Orders?
    {
        val json = readString("orders")
        val gson = Backend.createGson()
        return try
        {
            gson.fromJson(json, Orders::class.java)
        } catch (e: Exception)
        {
            e.printStackTrace()
            null
        }
    }

    fun setOrders(orders: Orders?)
    {
        val gson = Backend.createGson()
        try
        {
            val json = gson.toJson(orders)
            writeString("orders", json)
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    fun getReviewIds(): List<Int>
    {
        // Parses the format written by setReviewIds. For "12,34," the split gives "12", "34" and
        // "", and the list is [12, 34].
        val prefsReviewIds = prefs!!.getString("review_ids", null)
        val reviewIds = mutableListOf<Int>()
        if (prefsReviewIds != null)
        {
            for (reviewId in prefsReviewIds.split(","))
            {
                try
                {
                    // The empty segment after the trailing comma, and any non-numeric piece,
                    // throws NumberFormatException here and is skipped.
                    reviewIds.add(reviewId.toInt())
                } catch (ignored: Exception)
                {
                }
            }
        }

        return reviewIds
    }

    fun setReviewIds(reviewIds: List<Int>?)
    {
        // Stored as a comma-separated list, each id followed by a comma
        val prefsReviewIds = if (reviewIds != null)
        {
            // For [12, 34] this builds "12,34,". An empty list stores "", which getReviewIds reads
            // back as an empty list; only null removes the key.
            val builder = StringBuilder()
            for (reviewId in reviewIds)
            {
                builder.append(reviewId)
                builder.append(",")
            }

            builder.toString()
        } else
        {
            null
        }

        writeString("review_ids", prefsReviewIds)
    }

    var referralCode: String?
        get()
    {
        return readString("referral_code")
    }

        set(referralCode)
    {
        writeString("referral_code", referralCode)
    }

    fun getPollOrdersUntil(): DateTime?
    {
        // 0 marks "not set", so a DateTime at the epoch itself would also read back as null.
        val pollOrdersUntilMillis = prefs!!.getLong("poll_orders_until", 0)
        return if (pollOrdersUntilMillis == 0L) null else DateTime(pollOrdersUntilMillis)
    }

    fun setPollOrdersUntil(pollOrdersUntil: DateTime?)
    {
        // Stored as epoch milliseconds; null removes the key.
        writeNullableLong("poll_orders_until", pollOrdersUntil?.millis)
    }

    fun getTags(): Tags?
    {
        val json = readString("tags")
        val gson = Backend.createGson()
        return try
        {
            gson.fromJson(json, Tags::class.java)
        } catch (e: Exception)
        {
            e.printStackTrace()
            null
        }
    }

    fun setTags(tags: Tags?)
    {
        val gson = Backend.createGson()
        try
        {
            val json = gson.toJson(tags)
            writeString("tags", json)
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    val currentEnv: String
        // Falls back to "prod" when no env has been chosen, including after clearAll.
        @JvmName("currentEnvValue") get() = prefs!!.getString("current_env", "prod")!!

    // Exposes the same value as currentEnv through an explicit function.
    fun getCurrentEnv(): String = currentEnv

    // The host of the "mock" env (Backend.baseUrl); null leaves Backend at its default.
    fun getMockBaseUrl(): String?
    {
        return readString("mock_base_url")
    }

    fun setMockBaseUrl(mockBaseUrl: String?)
    {
        writeString("mock_base_url", mockBaseUrl)
    }

    @SuppressLint("ApplySharedPref")
    fun setCurrentEnv(currentEnv: String)
    {
        // Only these five names are accepted; anything else throws InvalidParameterException
        // before any write, so the stored value is always one of them.
        if (currentEnv != "prod" &&
            currentEnv != "dev" &&
            currentEnv != "stage" &&
            currentEnv != "demo" &&
            currentEnv != "mock")
        {
            throw InvalidParameterException("Not supported env")
        }

        // commit() writes synchronously instead of apply(), so the new env is on disk before this
        // returns; the SuppressLint silences the lint warning about that.
        prefs!!.edit().putString("current_env", currentEnv).commit()
    }

    fun getEnv(): Env?
    {
        val json = readString("env")
        val gson = Backend.createGson()
        return try
        {
            gson.fromJson(json, Env::class.java)
        } catch (e: Exception)
        {
            e.printStackTrace()
            null
        }
    }

    fun setEnv(env: Env?)
    {
        val gson = Backend.createGson()
        try
        {
            val json = gson.toJson(env)
            writeString("env", json)
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    fun getLocalizedStrings(language: String): String?
    {
        // One key per language, for example "strings_de", holding the raw JSON text as given.
        return readString("strings_$language")
    }

    fun setLocalizedStrings(language: String, json: String)
    {
        writeString("strings_$language", json)
    }

    fun getStatistics(): StatisticsData?
    {
        val json = readString("stats")
        val gson = Backend.createGson()
        return try
        {
            gson.fromJson(json, StatisticsData::class.java)
        } catch (e: Exception)
        {
            e.printStackTrace()
            null
        }
    }

    fun setStatistics(statistics: StatisticsData?)
    {
        val gson = Backend.createGson()
        try
        {
            val json = gson.toJson(statistics)
            writeString("stats", json)
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    var termsVersion: Int
        get()
    {
        // Reads 0 when no terms version has been stored.
        return prefs!!.getInt("terms_version", 0)
    }

        set(value)
    {
        writeInt("terms_version", value)
    }

    fun getPaymentMethodLegacy(): String?
    {
        // These payment values are only read here, and clearUserData removes them.
        return readString("payment_method_legacy")
    }

    fun getPaymentIssuer(): String?
    {
        return readString("payment_issuer")
    }

    fun getPaymentBrand(): String?
    {
        return readString("payment_brand")
    }

    fun getPaymentTooltip(): Boolean
    {
        return prefs!!.getBoolean("payment_tooltip", false)
    }

    fun setPaymentTooltip(paymentTooltip: Boolean)
    {
        writeBoolean("payment_tooltip", paymentTooltip)
    }

    fun getLanguage(): String?
    {
        return prefs!!.getString("language", null)
    }

    fun setLanguage(language: String?)
    {
        writeString("language", language)
    }

    val language: String?
        @JvmName("languageValue") get() = getLanguage()

    fun getNotificationMode(): Int
    {
        // Defaults to 3 when no mode has been stored.
        return prefs!!.getInt("notification_mode", 3)
    }

    fun setNotificationMode(value: Int)
    {
        writeNullableInt("notification_mode", value)
    }

    var notificationMode: Int
        @JvmName("notificationModeValue") get() = getNotificationMode()
        @JvmName("notificationModeValue") set(value) = setNotificationMode(value)

    var muteUntil: DateTime?
        get()
    {
        // As with poll_orders_until, 0 stands for "not muted" and comes back as null.
        val muteUntilMillis = prefs!!.getLong("mute_until", 0)
        return if (muteUntilMillis == 0L) null else DateTime(muteUntilMillis)
    }

        set(muteUntil)
    {
        writeNullableLong("mute_until", muteUntil?.millis)
    }

    fun getMapStatus(): CachedMapStatus?
    {
        val json = readString("map_status")
        val gson = Backend.createGson()
        return try
        {
            gson.fromJson(json, CachedMapStatus::class.java)
        } catch (e: Exception)
        {
            e.printStackTrace()
            null
        }
    }

    fun setMapStatus(mapStatus: CachedMapStatus?)
    {
        // Unlike setProfile and the other JSON setters, a null map status removes the key instead
        // of storing the text "null".
        if (mapStatus == null)
        {
            writeString("map_status", null)
        } else
        {
            val gson = Backend.createGson()
            try
            {
                val json = gson.toJson(mapStatus)
                writeString("map_status", json)
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    val showNotificationsBubble: Boolean
        get() = prefs!!.getBoolean("show_notifications_bubble", true)

    fun setShowNotificationsBubble(value: Boolean)
    {
        writeBoolean("show_notifications_bubble", value)
    }

    val showSearchBubble: Boolean
        get() = prefs!!.getBoolean("show_search_bubble", true)

    fun setShowSearchBubble(value: Boolean)
    {
        writeBoolean("show_search_bubble", value)
    }

    val showProviderBubble: Boolean
        get() = prefs!!.getBoolean("show_provider_bubble", true)

    fun setShowProviderBubble(value: Boolean)
    {
        writeBoolean("show_provider_bubble", value)
    }

    val showFeedBubble: Boolean
        get() = prefs!!.getBoolean("show_feed_bubble", true)

    fun setShowFeedBubble(value: Boolean)
    {
        writeBoolean("show_feed_bubble", value)
    }

    val showFeedMore: Boolean
        get() = prefs!!.getBoolean("show_feed_more", true)

    fun setShowFeedMore(value: Boolean)
    {
        writeBoolean("show_feed_more", value)
    }

    fun getBgLocationPrompt(): Boolean
        = prefs!!.getBoolean("bg_location_prompt", true)

    fun setBgLocationPrompt(value: Boolean)
    {
        writeBoolean("bg_location_prompt", value)
    }

    val pickupTimeWarning: Boolean
        get() = prefs!!.getBoolean("pickup_time_warning", true)

    // The argument is stored unchanged, and pickupTimeWarning reads it with a default of true.
    fun setPickupTimeWarning(disable: Boolean)
    {
        writeBoolean("pickup_time_warning", disable)
    }

    fun getPhoneNumberPrompt(): Boolean
        = prefs!!.getBoolean("phone_number_prompt", true)

    fun setPhoneNumberPrompt(disable: Boolean)
    {
        writeBoolean("phone_number_prompt", disable)
    }

    fun setRateAppPrompt(disable: Boolean)
    {
        writeBoolean("rate_app_prompt", disable)
    }

    fun getIntroShown(): Boolean
    {
        // Defaults to false through readBoolean, so the intro counts as not shown until set.
        return readBoolean("intro_shown")
    }

    fun setIntroShown(introShown: Boolean)
    {
        writeBoolean("intro_shown", introShown)
    }

    // Defaults to true until a value is stored.
    fun getTranslationsDisclaimer(): Boolean
        = prefs!!.getBoolean("translations_disclaimer", true)

    fun setTranslationsDisclaimer(disclaimer: Boolean)
    {
        writeBoolean("translations_disclaimer", disclaimer)
    }

    fun getGooglePayAvailable(): Boolean
    {
        return prefs!!.getBoolean("google_pay_available", false)
    }

    fun setGooglePayAvailable(value: Boolean)
    {
        writeBoolean("google_pay_available", value)
    }

    var googlePayAvailable: Boolean
        @JvmName("googlePayAvailableValue") get() = getGooglePayAvailable()
        @JvmName("googlePayAvailableValue") set(value) = setGooglePayAvailable(value)

    @SuppressLint("ApplySharedPref")
    fun clearUserData()
    {
        // The commit = true form writes synchronously. Keys outside this list, such as
        // current_env, env, tags, review_ids, fcm_token and the bubble flags, survive;
        // fcm_token_sent is removed, so it reads false again.
        prefs!!.edit(commit = true) {
            remove("language")
            remove("orders")
            remove("profile")
            remove("settings")
            remove("token")
            remove("payment_method_legacy")
            remove("payment_issuer")
            remove("payment_brand")
            remove("useCredits")
            remove("mute_after_order")
            remove("mute_until")
            remove("fcm_token_sent")
        }
    }

    fun clearAll()
    {
        // Uses apply(), so the wipe is asynchronous on disk. It removes every key, including
        // current_env, so currentEnv reverts to "prod".
        prefs!!.edit {
            clear()
        }
    }
}
