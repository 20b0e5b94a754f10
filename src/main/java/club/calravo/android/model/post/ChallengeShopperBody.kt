/*
 * Auth body resuming a shopper challenge with a payment id, previous result code, challenge
 * parameters and platform; data class equality compares only these four, not the inherited token.
 */
package club.calravo.android.model.post

import club.calravo.android.model.ChallengeShopperParameters

data class ChallengeShopperBody(val paymentId : Int, val previousResultCode : String, val data : ChallengeShopperParameters, val platform : String) : AuthBody()
