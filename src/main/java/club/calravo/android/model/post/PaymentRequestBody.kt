/*
 * AuthBody request naming an item and a payment method, each with optional PaymentOptions. Its
 * platform field is fixed and declared in the class body, so data-class equals and copy leave it
 * out.
 */
package club.calravo.android.model.post

import club.calravo.android.model.PaymentOptions

data class PaymentRequestBody(val item: String, val itemOptions: PaymentOptions?, val paymentMethod: String, val paymentMethodOptions: PaymentOptions?) : AuthBody() {
    val platform = "android"
}
