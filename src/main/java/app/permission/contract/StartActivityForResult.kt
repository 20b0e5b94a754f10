package app.permission.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * Contract that starts an activity from the given [Intent] and returns its [ActivityResult].
 */
class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {

    companion object {
    }

    /**
     * The caller's intent is launched unchanged; the result code and data are returned as
     * received.
     */
    override fun createIntent(context: Context, input: Intent) = input

    override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)
}
