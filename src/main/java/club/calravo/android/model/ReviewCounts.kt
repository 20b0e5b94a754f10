/*
 * Counts good, okay and bad reviews and works out each count's share of their sum.
 */
package club.calravo.android.model

data class ReviewCounts(val good: Int = 0, val okay: Int = 0, val bad: Int = 0) {
    /**
     * Each share is a fraction from 0 to 1, so good 3, okay 1, bad 0 gives 0.75; with no reviews,
     * 0.0 / 0 yields NaN.
     */
    val badPercentage: Double get() = bad.toDouble() / totalReviewCount
    val goodPercentage: Double get() = good.toDouble() / totalReviewCount
    val okayPercentage: Double get() = okay.toDouble() / totalReviewCount
    val totalReviewCount: Int get() = good + okay + bad
}
