/*
 * A tappable tag that switches between selected and unselected, with a plain or an inverted look
 * chosen by a style attribute. The attribute is read first because it decides which layout is
 * inflated, and that layout supplies the label that all later calls restyle. A tap toggles
 * userSelected, restyles the label, bounces it and notifies the single registered listener.
 * setIsUserSelected changes the state and the look without the bounce or the listener call.
 */
package club.calravo.android.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialogs.ViewAnimations
import app.prefs.AttributeIds
import club.calravo.android.R

class TogglableTag(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private lateinit var label: TextView
    /**
     * Set only while reading attributes, so the inflated layout and the colours chosen in
     * updateAppearance always match.
     */
    private var inverted = false
    private var userSelected = false
    private var toggledListener: OnToggledListener? = null

    init {
        readStyleAttributes(context, attrs)
        inflateLayout()
    }

    private fun readStyleAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, AttributeIds.togglableTag, 0, 0)
        try {
            inverted = typedArray.getBoolean(0, false)
        } finally {
            typedArray.recycle()
        }
    }

    private fun updateAppearance(isUserSelected: Boolean) {
        // Four looks, selected or not times inverted or not, and each one changes the label's
        // drawable and text colour together.
        if (isUserSelected) {
            if (inverted) {
                label.background = ContextCompat.getDrawable(context, R.drawable.togglable_tag_inverted_selected)
                label.setTextColor(ContextCompat.getColor(context, R.color.textGreen))
            } else {
                label.background = ContextCompat.getDrawable(context, R.drawable.togglable_tag_selected)
                label.setTextColor(ContextCompat.getColor(context, R.color.textLight))
            }
        } else {
            if (inverted) {
                label.background = ContextCompat.getDrawable(context, R.drawable.togglable_tag_inverted_default)
                label.setTextColor(ContextCompat.getColor(context, R.color.textLight))
            } else {
                label.background = ContextCompat.getDrawable(context, R.drawable.togglable_tag_default)
                label.setTextColor(ContextCompat.getColor(context, R.color.textGrey))
            }
        }
    }

    private fun inflateLayout() {
        if (inverted) {
            inflate(context, R.layout.togglable_tag_inverted, this)
        } else {
            inflate(context, R.layout.togglable_tag, this)
        }
        label = findViewById(R.id.text)
        // The click listener sits on the whole tag, so a tap anywhere in it toggles the tag, not
        // only a tap on the label.
        setOnClickListener { onTagClicked(this, it) }
    }

    private fun onTagClicked(view: TogglableTag, clickedView: View) {
        view.userSelected = !view.userSelected
        view.updateAppearance(view.userSelected)

        ViewAnimations.instance.bounceSubtle(view.label)

        // The listener receives the new state after the appearance has already changed.
        view.toggledListener?.onToggled(view.userSelected)
    }

    fun isUserSelected(): Boolean {
        return userSelected
    }

    fun setIsUserSelected(userSelected: Boolean) {
        this.userSelected = userSelected
        updateAppearance(userSelected)
    }

    fun setOnToggledListener(listener: OnToggledListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        toggledListener = listener
    }

    fun setText(text: String) {
        label.text = text
    }

    interface OnToggledListener {
        fun onToggled(userSelected: Boolean)
    }
}
