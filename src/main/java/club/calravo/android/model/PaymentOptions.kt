/*
 * Open base type with no members, extended by PaymentOrderOptions to carry option data.
 */
package club.calravo.android.model

open class PaymentOptions
