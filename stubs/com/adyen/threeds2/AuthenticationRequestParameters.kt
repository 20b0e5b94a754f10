// Stand-in for the Adyen 3DS2 SDK's AuthenticationRequestParameters (see ThreeDS2Service.kt): the
// device fingerprint sent to the 3DS server.
package com.adyen.threeds2

import android.util.Base64
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.UUID
import org.json.JSONObject

class AuthenticationRequestParameters private constructor(
    val sdkTransactionID: String,
    val deviceData: String,
    val sdkEphemeralPublicKey: String,
    val sdkAppID: String,
    val sdkReferenceNumber: String,
    val messageVersion: String
) {

    internal companion object {
        /**
         * Every transaction reports this one fixed reference number, and the device data repeats
         * it as sdkVersion; the Adyen SDK reports the reference number EMVCo assigned to it.
         */
        private const val REFERENCE_NUMBER = "3DS2-SDK-STAND-IN"
        private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

        fun create(sdkAppID: String, messageVersion: String): AuthenticationRequestParameters {
            val transactionId = UUID.randomUUID().toString()
            val generator = KeyPairGenerator.getInstance("EC")
            generator.initialize(ECGenParameterSpec("secp256r1"))
            val publicKey = generator.generateKeyPair().public as ECPublicKey
            val jwk = JSONObject()
                .put("kty", "EC")
                .put("crv", "P-256")
                .put("x", coordinate(publicKey.w.affineX))
                .put("y", coordinate(publicKey.w.affineY))
            // Device data is plain base64url JSON here; there is no directory server key to seal it.
            val deviceData = JSONObject()
                .put("sdkTransID", transactionId)
                .put("platform", "android")
                .put("sdkVersion", REFERENCE_NUMBER)
            return AuthenticationRequestParameters(
                transactionId,
                Base64.encodeToString(deviceData.toString().toByteArray(), FLAGS),
                jwk.toString(),
                sdkAppID,
                REFERENCE_NUMBER,
                messageVersion
            )
        }

        /** A P-256 coordinate as 32 big-endian bytes, base64url. */
        private fun coordinate(value: BigInteger): String {
            val bytes = value.toByteArray().takeLast(32).toByteArray()
            val padded = ByteArray(32 - bytes.size) + bytes
            return Base64.encodeToString(padded, FLAGS)
        }
    }
}
