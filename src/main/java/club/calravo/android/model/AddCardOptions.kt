/*
 * PaymentOptions subtype holding the encrypted Adyen card data alongside expiry month, year, last
 * four digits and holder name.
 */
package club.calravo.android.model

data class AddCardOptions(val encryptedAdyenCardInfo: String,
                          val cardExpireMonth: Int,
                          val cardExpireYear: Int,
                          val cardLast4Numbers: String,
                          val cardFullName: String) : PaymentOptions()
