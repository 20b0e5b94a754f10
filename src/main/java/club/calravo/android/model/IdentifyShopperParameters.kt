/*
 * Groups the SDK identifiers, the encrypted data, the ephemeral public key kept as a raw JSON
 * object, and an optional message version and token into one immutable value.
 */
package club.calravo.android.model

import com.google.gson.JsonObject

data class IdentifyShopperParameters(val sdkAppID: String,
                                     val sdkEncData: String,
                                     val sdkEphemPubKey: JsonObject,
                                     val sdkReferenceNumber: String,
                                     val sdkTransID: String,
                                     val messageVersion: String?,
                                     val threeDS2Token: String?)
