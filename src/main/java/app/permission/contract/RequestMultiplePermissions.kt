/*
 * Requests a set of runtime permissions through the activity result API and returns a map from
 * each permission to whether it was granted. getSynchronousResult skips the launch when the input
 * is empty or every permission is already granted. Otherwise createIntent builds the request
 * intent, and parseResult pairs the returned names with their grant codes.
 */
package app.permission.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.core.content.ContextCompat

/**
 * an [ActivityResultContract] to request permissions
 */
class RequestMultiplePermissions :
    ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {

    companion object {
        /**
         * These action and extra names are the keys the androidx result registry reads to run a
         * platform permission request instead of starting an activity.
         */
        private const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        private const val EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS"
        private const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"

        /**
         * Build an intent for requesting permissions.
         */
        fun buildIntent(input: Array<String>): Intent {
            return Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra(EXTRA_PERMISSIONS, input)
        }
    }

    override fun createIntent(context: Context, input: Array<String>) = buildIntent(input)

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        val allGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        // A null result tells the launcher to start the request, so a single permission that is
        // not yet granted is enough to request the whole set.
        return if (allGranted) SynchronousResult(input.associateWith { true }) else null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
            ?: return emptyMap()
        if (permissions == null) return emptyMap()
        val results = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // Pairs entries by index and stops at the shorter array; for example, camera and location
        // with grant codes 0 and -1 give camera true and location false.
        return permissions.asList().zip(results).toMap()
    }
}
