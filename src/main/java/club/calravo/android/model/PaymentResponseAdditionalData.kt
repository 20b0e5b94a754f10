/*
 * Holds 3DS2 values that Gson reads from the response by the exact keys named in SerializedName.
 * Every field is nullable, so a key missing from the response leaves that field null.
 */
package club.calravo.android.model

import com.google.gson.annotations.SerializedName

/**
 * Gson treats each dotted name as one flat key, not a nested path, so the JSON must contain a key
 * such as "threeds2.threeDS2Token" as written.
 */
data class PaymentResponseAdditionalData(
  @SerializedName("threeds2.threeDS2Token")
  val threeDS2Token: String?,
  @SerializedName("threeds2.threeDS2ResponseData.threeDSServerTransID")
  val threeDSServerTransID: String?,
  @SerializedName("threeds2.threeDS2DirectoryServerInformation.directoryServerId")
  val threeDSDirectoryServerId: String?,
  @SerializedName("threeds2.threeDS2DirectoryServerInformation.publicKey")
  val threeDSDirectoryServerPublicKey: String?,
  @SerializedName("threeds2.threeDS2ResponseData.acsTransID")
  val threeDSAcsTransId: String?,
  @SerializedName("threeds2.threeDS2ResponseData.acsReferenceNumber")
  val threeDSAcsReferenceNumber: String?,
  @SerializedName("threeds2.threeDS2ResponseData.acsSignedContent")
  val threeDSAcsSignedContent: String?,
  @SerializedName("threeds2.threeDS2ResponseData.messageVersion")
  val threeDSMessageVersion: String?
)
