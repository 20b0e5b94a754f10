/*
 * Shows offering statistics as a row of column views inside the inflated graph layout, one column
 * per index in the stats' start-to-end range.
 */
package club.calravo.android.ui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.ui.review.OfferingStatColumn
import club.calravo.android.R
import club.calravo.android.model.OfferingStats

class OfferingStatsGraph(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private lateinit var graph: LinearLayout

    init {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.offering_stats_graph, this)
        graph = findViewById(R.id.graph)
    }

    fun setStats(stats: OfferingStats) {
        // Clearing first lets repeated calls replace the columns instead of adding to them.
        graph.removeAllViews()

        // The range includes both ends, so startIndex 2 and endIndex 4 add three columns, and an
        // endIndex below startIndex adds none. Each index in the range must exist in
        // offeringStatistics.
        for (i in stats.startIndex..stats.endIndex) {
            val column = OfferingStatColumn(context)
            column.bind(stats.offeringStatistics[i], i, stats.topOfferingCount)
            graph.addView(column)
        }
    }
}
