/*
 * Displays an amount as bold, white, centred text on a round background that callers can recolour.
 */
package club.calravo.android.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import club.calravo.android.R
import club.calravo.android.model.Currency

class PriceCircle(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    init {
        background = ContextCompat.getDrawable(context, R.drawable.price_circle)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTypeface(ResourcesCompat.getFont(context, R.font.brother), Typeface.BOLD)
    }

    fun setAmount(amount: Int, currency: Currency?) {
        // Without a currency, the text comes from the static Currency formatter, called with its
        // flag set to true.
        val amountStr = currency?.getCurrencyString(amount) ?: Currency.getCurrencyValueString(amount, true)

        text = amountStr
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setColor(@ColorRes resId: Int) {
        // mutate gives this view's background its own state, so the tint does not spread to other
        // views drawn from the same price_circle resource.
        val wrapDrawable = DrawableCompat.wrap(background.mutate())
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, resId))
    }
}
