/*
 * Shows one column of an offers chart: a bar whose height follows its stat's offers relative to
 * the largest count, labelled with its two-digit index.
 */
package app.ui.review

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialogs.MapIcons
import club.calravo.android.R
import club.calravo.android.model.OfferingStat

class OfferingStatColumn(context: Context) : LinearLayout(context) {

    private lateinit var bar: View
    private lateinit var title: TextView
    private var maxBarHeight = 80

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.offering_stats_column, this)
        this.bar = findViewById(R.id.bar)
        this.title = findViewById(R.id.title)
    }

    fun bind(stat: OfferingStat, index: Int, maxOffers: Int) {
        // Height grows linearly up to maxBarHeight before it goes through MapIcons.dpToPx; with
        // maxBarHeight 80, 5 of 10 offers gives 40.
        val ratio = stat.offers.toDouble() / maxOffers.toDouble()
        bar.layoutParams.height = MapIcons.dpToPx((maxBarHeight * ratio).toInt()).toInt()
        title.text = String.format("%02d", index)
        // Only a column equal to the maximum gets the peak drawable; other columns are left
        // unchanged.
        if (stat.offers == maxOffers) {
            bar.background = ContextCompat.getDrawable(context, R.drawable.stats_bar_peak)
        }
    }
}
