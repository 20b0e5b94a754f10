// Stand-in for Google Pay's AutoResolveHelper (play-services-wallet); see Wallet.kt. Hands the
// outcome of a payments task to the activity's onActivityResult under the given request code.
package com.google.android.gms.wallet

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task

object AutoResolveHelper {

    const val RESULT_ERROR = 1

    private const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    @JvmStatic
    fun <T> resolveTask(task: Task<T>, activity: Activity, requestCode: Int) {
        task.addOnCompleteListener { done ->
            val data = Intent()
            val resultCode = when {
                done.isCanceled -> Activity.RESULT_CANCELED
                done.isSuccessful && done.result is PaymentData -> {
                    data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, (done.result as PaymentData).toJson())
                    Activity.RESULT_OK
                }
                else -> {
                    data.putExtra(EXTRA_STATUS,
                        Status(CommonStatusCodes.INTERNAL_ERROR, done.exception?.message))
                    RESULT_ERROR
                }
            }
            // A pending result is the activity's own way to receive a result in onActivityResult.
            activity.createPendingResult(requestCode, data,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)?.send(resultCode)
        }
    }

    /** The status a RESULT_ERROR carries, or null. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getStatusFromIntent(data: Intent?): Status? = data?.getParcelableExtra(EXTRA_STATUS)
}
