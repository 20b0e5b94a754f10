package app.prefs

import android.content.Context
import club.calravo.android.backend.Backend
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.util.Locale

/**
 * App texts: by resource id from the app's resources, and by translation key from the server's
 * translations (/app/lang.json), which are cached per language with AppPrefs.get/setLocalizedStrings.
 * A key without a translation gives an empty string.
 */
object StringResources {

    private lateinit var appContext: Context

    private var language: String = "en"

    private var translations: JsonObject? = null

    val instance: StringResources
        get() = this

    /**
     * Picks the stored language (or the device's, if supported, else "en"), loads its cached translations and
     * refreshes the cache of every supported language the server lists whose checksum differs, so that
     * setLanguage finds the new language's texts at once.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        val stored = AppPrefs.getLanguage()
        if (stored == null) {
            val device = Locale.getDefault().language
            language = if (SupportedLanguageIds.ids.contains(device)) device else "en"
            AppPrefs.setLanguage(language)
        } else {
            language = stored
        }
        translations = parse(AppPrefs.getLocalizedStrings(language))

        val requested = language
        Backend.getSettings(object : Backend.SettingsCallback {
            override fun onSettingsLoaded(settings: Map<String, String>?) {
                val languages = settings?.keys.orEmpty().filter { SupportedLanguageIds.ids.contains(it) } + requested
                for (lang in languages.distinct()) {
                    val cached = AppPrefs.getLocalizedStrings(lang)
                    val checksum = settings?.get(lang)
                    if (cached == null || (checksum != null && !checksum.equals(md5(cached), ignoreCase = true))) {
                        download(lang)
                    }
                }
            }

            override fun onFailure(userError: String, errorDetail: String?) {
            }
        })
    }

    fun setLanguage(language: String) {
        this.language = language
        translations = parse(AppPrefs.getLocalizedStrings(language))
        download(language)
    }

    fun getString(resId: Int): String = appContext.getString(resId)

    fun getStringByKey(key: String): String {
        val root = translations ?: return ""
        var element: JsonElement? = root.get(key)
        if (element == null) {
            // Nested form: "a.b.c" as {"a": {"b": {"c": ...}}}
            element = root
            for (part in key.split(".")) {
                element = if (element != null && element.isJsonObject) element.asJsonObject.get(part) else null
            }
        }
        return if (element != null && element.isJsonPrimitive) element.asString else ""
    }

    fun format(format: String, vararg args: Any?): String = String.format(format, *args)

    private fun download(language: String) {
        Backend.setAppLanguage(language, object : Backend.SuccessCallback {
            override fun onSuccess(message: String?) {
                val json = message ?: return
                if (parse(json) == null) return
                AppPrefs.setLocalizedStrings(language, json)
                if (language == this@StringResources.language) {
                    translations = parse(json)
                }
            }

            override fun onFailure(userError: String, errorDetail: String?) {
            }
        })
    }

    private fun parse(json: String?): JsonObject? {
        if (json == null) return null
        return try {
            val element = JsonParser.parseString(json)
            if (element.isJsonObject) element.asJsonObject else null
        } catch (e: Exception) {
            null
        }
    }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
