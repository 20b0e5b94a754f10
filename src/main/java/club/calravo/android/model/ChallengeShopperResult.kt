/*
 * Carries the transaction status string from a shopper challenge.
 */
package club.calravo.android.model

data class ChallengeShopperResult(
    val transStatus: String
)
