/*
 * Supplies a fixed two-page pager for confirming an order. The first page is a static layout. The
 * second page shows the slide text, starts its shimmer animation and shows the hint as a short
 * toast when tapped. Both strings default to string resources.
 */
package app.checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import club.calravo.android.R
import com.facebook.shimmer.ShimmerFrameLayout
import app.prefs.StringResources

class ConfirmPagerAdapter(private var context: Context, private val slideText: String? = StringResources.getString(R.string.fragment_confirm_order_slide), private val slideHint: String? = StringResources.getString(R.string.fragment_confirm_order_slide_hint)) : PagerAdapter() {
    private fun showHint(view: View?) {
        Toast.makeText(context, slideHint, Toast.LENGTH_SHORT).show()
    }

    /**
     * Position 0 gets the first layout and every other position gets the second. The view is
     * inserted at index 0 of the container and returned as the page key.
     */
    override fun instantiateItem(collection: ViewGroup, i: Int): Any {
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View
        if (i == 0) {
            view = inflater.inflate(R.layout.confirm_pager_item_1, null)
        } else {
            view = inflater.inflate(R.layout.confirm_pager_item_2, null)
            val textView = view.findViewById<TextView?>(R.id.confirm_pager_text) as TextView
            textView.text = slideText
            view.setOnClickListener { v: View? -> showHint(v) }
            val container = view.findViewById<View?>(R.id.shimmer_view_container) as ShimmerFrameLayout
            container.startShimmer()
        }
        collection.addView(view, 0)
        return view
    }

    override fun getCount(): Int {
        return 2
    }

    /**
     * Each page's key is its own view, so a view matches only the object returned for it by
     * instantiateItem.
     */
    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        return arg0 == arg1 as View
    }
}
