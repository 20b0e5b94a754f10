/*
 * Immutable AuthBody subclass bundling a payment id, previous result code, parameters and
 * platform.
 */
package club.calravo.android.model.post

import club.calravo.android.model.IdentifyShopperParameters

data class IdentifyShopperBody(val paymentId: Int, val previousResultCode: String, val data: IdentifyShopperParameters, val platform: String) : AuthBody()
