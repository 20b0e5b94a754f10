/*
 * Robolectric tests of the app's layouts: every binding's inflate must succeed, screens laid over
 * another must be opaque and clickable, and every layout file must fit a phone screen or scroll.
 * Each test builds a themed AppCompatActivity, runs bindings or layout files through it one at a
 * time and collects one message per failure. A single assertion at the end then reports them all
 * at once. dropFragments runs after each inflate so that fragments declared in one layout are gone
 * before the next one is inflated. below walks the laid-out view tree to find the views that end
 * past the screen's height.
 */
package app.ui.binding

import android.app.Application
import android.graphics.PixelFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import club.calravo.android.R
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Inflates every layout that a binding class binds, through the binding's own inflate, so that a
 * view missing from a layout or of another type than bind() expects fails here.
 * A plain Application keeps the app's start-up out of a test of layouts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsTest {

    /**
     * Each inflate runs inside its own try, so a broken layout adds a "name: exception" line and
     * the remaining bindings still run.
     */
    @Test
    fun everyBoundLayoutInflatesAndBinds() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The layouts are inflated against this theme, so their theme attribute references resolve
        // as they do in the app.
        activity.setTheme(R.style.AppTheme)
        val inflater = LayoutInflater.from(activity)
        val parent = FrameLayout(activity)
        val failures = bindings(inflater, parent).mapNotNull { (name, inflate) ->
            try {
                inflate()
                // A layout's fragments are removed before the next binding is inflated, whether or
                // not this inflate threw.
                dropFragments(activity)
                null
            } catch (e: Exception) {
                "$name: $e"
            }
        }
        // The message is the joined failure list, so one run names every failing binding.
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }

    /**
     * A screen the app adds over another (MainActivity.navigateTo, the intro's and login's
     * addFragment) leaves the one below in place: its root draws an opaque background and takes
     * the taps made on it, so only the top screen is seen and touched.
     */
    @Test
    fun everyScreenOverAnotherIsOpaqueAndTakesTaps() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        // These bindings are left out: they are the screens at the bottom of the stack, with
        // nothing beneath them to hide or shield.
        val bottomScreens = setOf("ActivityLoginBinding", "ActivityMainBinding", "IntroActivityBinding", "LoginIntroBinding", "MainFragmentBinding", "OnboardingMapBinding")
        val failures = bindings(LayoutInflater.from(activity), FrameLayout(activity)).filter { it.first !in bottomScreens }.mapNotNull { (name, inflate) ->
            val binding = inflate()
            // The bindings are typed as Any, so the root is fetched by reflection through getRoot
            // or getRootView; first throws if a binding has neither.
            val root = binding.javaClass.methods.first { it.name in setOf("getRoot", "getRootView") }.invoke(binding) as View
            dropFragments(activity)
            // A root without a background has null opacity, so it fails just as a translucent or
            // non-clickable one does.
            if (root.background?.opacity == PixelFormat.OPAQUE && root.isClickable) null else name
        }
        assertTrue("see-through or not taking taps: $failures", failures.isEmpty())
    }

    /**
     * Lays out every layout on a phone's screen (411x891 dp, as robolectric.properties sets it) and
     * fails for each view that reaches past the screen's bottom outside a scrolling container:
     * nothing on a screen may lie where a user can't reach it.
     */
    @Test
    fun everyLayoutFitsAPhoneScreenOrScrolls() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val metrics = activity.resources.displayMetrics
        // The dp size becomes pixels through the density: at density 2.0 this is 822 pixels wide
        // and 1782 high.
        val width = (411 * metrics.density).toInt()
        val height = (891 * metrics.density).toInt()
        val inflater = LayoutInflater.from(activity)
        val out = ArrayList<String>()
        // The layout file names are read from the source tree under basedir or the working
        // directory; a missing directory makes list() return null and the !! throw.
        val names = File(System.getProperty("basedir") ?: ".", "src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted()
        for (name in names) {
            val root = inflater.inflate(activity.resources.getIdentifier(name, "layout", activity.packageName), FrameLayout(activity), false)
            // The width is always exact. The height is exact only for a match_parent root; any
            // other root is measured AT_MOST, so it takes its own height up to the screen's.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, if (root.layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            // The bottom is turned back into dp for the message, so at density 2.0 a bottom of
            // 1800 px reads as 900 dp.
            below(root, 0, height) { view, bottom -> out.add("$name: ${idName(view)} ends ${(bottom / metrics.density).toInt()} dp down") }
            dropFragments(activity)
        }
        assertTrue(out.joinToString("\n"), out.isEmpty())
    }

    /**
     * Each name is paired with a lambda, so nothing is inflated until a test calls it. The
     * activity-level bindings use the one-argument inflate, with no parent.
     */
    private fun bindings(inflater: LayoutInflater, parent: ViewGroup): List<Pair<String, () -> Any>> = listOf(
        "AboutBinding" to { AboutBinding.inflate(inflater, parent, false) },
        "ActivityLoginBinding" to { ActivityLoginBinding.inflate(inflater) },
        "ActivityMainBinding" to { ActivityMainBinding.inflate(inflater) },
        "AddAreaBinding" to { AddAreaBinding.inflate(inflater, parent, false) },
        "AppendOrderBinding" to { AppendOrderBinding.inflate(inflater, parent, false) },
        "ChangePasswordBinding" to { ChangePasswordBinding.inflate(inflater, parent, false) },
        "CodesFragmentBinding" to { CodesFragmentBinding.inflate(inflater, parent, false) },
        "ConfirmOrderBinding" to { ConfirmOrderBinding.inflate(inflater, parent, false) },
        "CreditCardBinding" to { CreditCardBinding.inflate(inflater, parent, false) },
        "CreditsBinding" to { CreditsBinding.inflate(inflater, parent, false) },
        "CreditsBinding2" to { CreditsBinding2.inflate(inflater, parent, false) },
        "CreditsConfirmationBinding" to { CreditsConfirmationBinding.inflate(inflater, parent, false) },
        "DeleteAccountBinding" to { DeleteAccountBinding.inflate(inflater, parent, false) },
        "DietSettingsBinding" to { DietSettingsBinding.inflate(inflater, parent, false) },
        "FacebookEmailBinding" to { FacebookEmailBinding.inflate(inflater, parent, false) },
        "FavoritesBinding" to { FavoritesBinding.inflate(inflater, parent, false) },
        "FragmentOfferBinding" to { FragmentOfferBinding.inflate(inflater, parent, false) },
        "FragmentOrderConfirmedBinding" to { FragmentOrderConfirmedBinding.inflate(inflater, parent, false) },
        "InboxBinding" to { InboxBinding.inflate(inflater, parent, false) },
        "IntroActivityBinding" to { IntroActivityBinding.inflate(inflater) },
        "InviteBinding" to { InviteBinding.inflate(inflater, parent, false) },
        "LoginBinding" to { LoginBinding.inflate(inflater, parent, false) },
        "LoginIntroBinding" to { LoginIntroBinding.inflate(inflater, parent, false) },
        "LoginSelectBinding" to { LoginSelectBinding.inflate(inflater, parent, false) },
        "MainFragmentBinding" to { MainFragmentBinding.inflate(inflater, parent, false) },
        "MyInfoFragmentBinding" to { MyInfoFragmentBinding.inflate(inflater, parent, false) },
        "NotificationSettingsBinding" to { NotificationSettingsBinding.inflate(inflater, parent, false) },
        "OnboardingMapBinding" to { OnboardingMapBinding.inflate(inflater, parent, false) },
        "OrderDetailsBinding" to { OrderDetailsBinding.inflate(inflater, parent, false) },
        "OrdersBinding" to { OrdersBinding.inflate(inflater, parent, false) },
        "PaymentMethodsBinding" to { PaymentMethodsBinding.inflate(inflater, parent, false) },
        "PermissionsBinding" to { PermissionsBinding.inflate(inflater, parent, false) },
        "ProblemFragmentBinding" to { ProblemFragmentBinding.inflate(inflater, parent, false) },
        "SettingsFragmentBinding" to { SettingsFragmentBinding.inflate(inflater, parent, false) },
        "SignupBinding" to { SignupBinding.inflate(inflater, parent, false) },
        "StatsBinding" to { StatsBinding.inflate(inflater, parent, false) },
        "TermsBinding" to { TermsBinding.inflate(inflater, parent, false) },
        "TransactionsBinding" to { TransactionsBinding.inflate(inflater, parent, false) },
    )

    private fun below(view: View, top: Int, height: Int, report: (View, Int) -> Unit) {
        if (view.visibility == View.GONE) return
        // Only leaf views are reported, meaning views that are not groups or have no children, so
        // an overflowing container is reported once through its leaves rather than again for each
        // ancestor. For example, top 1700 plus height 100 gives 1800, which exceeds 1782 and is
        // reported.
        if (top + view.height > height && (view !is ViewGroup || view.childCount == 0)) report(view, top + view.height)
        // The walk stops at scrolling containers and list views, because their content can be
        // scrolled into reach; views outside them have no way to be reached.
        if (view is ViewGroup && view !is ScrollView && view !is NestedScrollView && view !is RecyclerView && view !is AbsListView) {
            // A child's top is relative to its parent, so adding it to the parent's offset gives
            // the child's distance from the root's top.
            for (i in 0 until view.childCount) view.getChildAt(i).let { below(it, top + it.top, height, report) }
        }
    }

    /** A layout's <fragment> joins the activity's fragments; each screen has its own, so two layouts may use one id. */
    private fun dropFragments(activity: AppCompatActivity) =
        activity.supportFragmentManager.fragments.forEach { activity.supportFragmentManager.beginTransaction().remove(it).commitNow() }

    /**
     * A view without an id is named by its class, since getResourceEntryName needs a real id.
     */
    private fun idName(view: View): String =
        if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)
}
