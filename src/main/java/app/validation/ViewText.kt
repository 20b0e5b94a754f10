package app.validation

import android.view.View
import android.widget.TextView

// The text a view shows, or "" for a view that shows none.
internal object ViewText {
    fun text(view: View): String = (view as? TextView)?.text?.toString() ?: ""
}
