/*
 * Request body that pairs a payment id and previous result code with shopper data and platform.
 */
package club.calravo.android.model.post

import club.calravo.android.model.RedirectShopperParameters

data class RedirectShopperBody(
    val paymentId: Int,
    val previousResultCode: String,
    val data: RedirectShopperParameters,
    val platform: String
) : AuthBody()
