package club.calravo.android.model

/**
 * Pairs an offer count with a portion count for one entry of OfferingStats.
 */
data class OfferingStat(val offers: Int, val portions: Int)
