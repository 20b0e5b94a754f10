package app.dialogs

import android.content.Context
import android.widget.ArrayAdapter

/**
 * A spinner/list adapter showing plain strings in a TextView layout.
 */
class BasicListAdapter(context: Context?, layoutRes: Int, items: List<String>) :
    ArrayAdapter<String>(requireNotNull(context), layoutRes, items)
