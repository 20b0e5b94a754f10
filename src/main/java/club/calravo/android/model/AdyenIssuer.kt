/*
 * Pairs an Adyen issuer's id with its name; neither may be null.
 */
package club.calravo.android.model

data class AdyenIssuer(
        val issuerId: String,
        val name: String
)
