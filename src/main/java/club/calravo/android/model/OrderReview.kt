/*
 * Holds one order review and derives display values from it: a formatted timestamp, whether the
 * rating is a problem, a resolved problem or a plain review, a localized reason text, and a
 * publish flag.
 */
package club.calravo.android.model

import club.calravo.android.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import app.prefs.StringResources

data class OrderReview(val rating: String,
                       val text: String?,
                       val createdAt: DateTime,
                       val reason: List<String>?,
                       val isPublishable: Int?) {

    val formattedDateTime: String get() {
        val dateFormatter: DateTimeFormatter = DateTimeFormat.shortDate()
        val timeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("HH:mm")
        // Joins the locale's short date format with a 24-hour time, separated by one space, so an
        // afternoon review ends in something like 14:05.
        return createdAt.toString(dateFormatter) + " " + createdAt.toString(timeFormatter)
    }

    val isReview: Boolean get() {
        // Any rating string other than the two problem values counts as a review, including
        // unexpected ones.
        return !isProblem && !isResolvedProblem()
    }

    val isProblem: Boolean get() {
        return rating == "problem"
    }

    fun isResolvedProblem(): Boolean {
        return rating == "resolvedProblem"
    }

    val reasonText: String? get() {

        // Reasons are checked in a fixed priority, so a list holding both wasClosed and
        // wrongProduct yields the wrong-product text; a list with only unknown reasons gives null.
        return if (reason == null)
            null
        else if (reason.contains("wrongProduct"))
            StringResources.getString(R.string.problem_reason_wrong_product)
        else if (reason.contains("wasClosed"))
            StringResources.getString(R.string.problem_reason_closed)
        else if (reason.contains("didNotGetProduct"))
            StringResources.getString(R.string.problem_reason_not_available)
        else
            null
    }

    val isPubliclyPublishable: Boolean get() {
        return isPublishable != null && isPublishable == 1
    }
}
