/*
 * Describes a code with its type, status, expiry and use counts, and formats the expiry for
 * display.
 */
package club.calravo.android.model

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

data class Code(val code: String,
                val type: String,
                val description: String?,
                val info:String?,
                val active: Boolean,
                val statusText: String?,
                val expires: DateTime?,
                val uses: Int,
                val useLimit: Int) {

    /**
     * Returns null when there is no expiry; otherwise uses Joda's short date-time style in the
     * default locale.
     */
    fun getExpiresString(): String? {
        if(expires == null) return null
        val formatter = DateTimeFormat.shortDateTime()
        return expires.toString(formatter)
    }
}
