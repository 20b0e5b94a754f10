/*
 * Wraps a list of per-entry offer counts together with totals, and derives bounds and a peak from
 * that list. startIndex and endIndex find the first and last entries with offers and widen each by
 * one neighbouring entry. topOfferingIndex finds the largest count, which topOfferingCount then
 * reads.
 */
package club.calravo.android.model

data class OfferingStats(
    val offeringStatistics: List<OfferingStat>,
    val totalOffers: Int,
    val totalPortions:Int
) {

    val startIndex: Int
        get() {
            var index = 0
            for (i in 0..offeringStatistics.lastIndex) {
                if (offeringStatistics[i].offers > 0) {
                    index = i
                    break
                }
            }
            // For offers [0,0,3,0], the first nonzero entry is at 2 and 1 is returned; if no entry
            // has offers, 0 is returned.
            return if (index > 0) index.minus(1) else index
        }

    val endIndex: Int
        get() {
            var index = offeringStatistics.lastIndex
            for (i in offeringStatistics.lastIndex downTo 0) {
                if (offeringStatistics[i].offers > 0) {
                    index = i
                    break
                }
            }
            // For [0,0,3,0], the last nonzero entry is at 2 and 3 is returned; if no entry has
            // offers, lastIndex is returned.
            return if (index < offeringStatistics.lastIndex) index.plus(1) else index
        }

    val isEmpty: Boolean
        get() {
            var retVal = true

            for (stat in offeringStatistics) {
                if (stat.offers > 0) {
                    retVal = false
                    break
                }
            }

            return retVal
        }

    val topOfferingCount: Int
        get() {
            return offeringStatistics[topOfferingIndex].offers
        }

    val topOfferingIndex: Int
        get() {
            var topOfferIndex = 0
            var topOfferAmount = 0

            for (i in offeringStatistics.indices) {
                // Strict greater-than keeps the earliest index on ties, and all-zero counts leave
                // the index at 0.
                if (offeringStatistics[i].offers > topOfferAmount) {
                    topOfferAmount = offeringStatistics[i].offers
                    topOfferIndex = i
                }
            }

            return topOfferIndex
        }

}
