/*
 * Pairs a 3-D Secure challenge result with an optional token.
 */
package club.calravo.android.model

data class ChallengeShopperParameters(
    val threeDS2Result: ChallengeShopperResult,
    val threeDS2Token: String?
)
