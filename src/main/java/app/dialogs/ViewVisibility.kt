package app.dialogs

import android.view.View

// Visibility helpers, called both as hide(view) and as view.hide().
// hide/setVisible(false) remove the view from the layout (GONE); setHidden(true) keeps its space
// (INVISIBLE).

fun hide(view: View) {
    view.visibility = View.GONE
}

fun show(view: View) {
    view.visibility = View.VISIBLE
}

fun setVisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

fun setHidden(view: View, hidden: Boolean) {
    view.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
}

@JvmName("hideView")
fun View.hide() = hide(this)

@JvmName("showView")
fun View.show() = show(this)

@JvmName("setViewVisible")
fun View.setVisible(visible: Boolean) = setVisible(this, visible)

@JvmName("setViewHidden")
fun View.setHidden(hidden: Boolean) = setHidden(this, hidden)
