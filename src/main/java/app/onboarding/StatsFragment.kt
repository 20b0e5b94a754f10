/*
 * Shows savings figures (portions, money, time, CO2) for month, year or all time, and forwards
 * button taps and loaded data to a StatsPresenter. The presenter and view binding live from
 * onCreateView to onDestroyView. The fragment registers with EventBus in onStart and unregisters
 * in onStop, and each StatsEvent received in between goes to the presenter, which calls back into
 * showStatistics. onResume asks the presenter to load, so cached numbers appear at once and fresh
 * ones arrive later through the event. Counters count up from zero when the presenter asks for
 * animation and are set directly otherwise.
 */
package app.onboarding

import org.greenrobot.eventbus.EventBus
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialogs.ViewAnimations
import events.StatsEvent
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.StatsBinding
import club.calravo.android.R
import club.calravo.android.model.Profile
import club.calravo.android.model.Statistics
import java.util.Locale
import org.greenrobot.eventbus.Subscribe

class StatsFragment : HomeFragment(), StatsView {


    private var _binding: StatsBinding? = null
    /**
     * Throws if read while no view exists; the animator listeners check isBindingReleased first
     * for that reason.
     */
    private val binding get() = _binding!!

    private var presenter: StatsPresenter? = null

    /**
     * Returns true after onDestroyView. Animations started earlier keep firing updates after the
     * view is gone, and each listener returns early on true instead of touching the binding.
     */
    fun isBindingReleased(): Boolean {
        return _binding == null
    }

    override fun showStatistics(statistics: Statistics?, animate: Boolean) {
        // A null result leaves the previous numbers on screen, as when a period is picked before
        // any data has loaded.
        if (statistics == null) return

        // Small portion counts animate faster: 7 portions count up in 400 ms, 25 in 600 ms. All
        // four metrics use this same duration.
        val animationDuration: Long = if (statistics.orderedPortions < 10) 400L else 600L

        // Portions
        val orderedPortions = statistics.orderedPortions
        if (animate) {
            val portionsAnimator = ValueAnimator.ofInt(0, orderedPortions)
            portionsAnimator.duration = animationDuration
            portionsAnimator.addUpdateListener { animation ->
                if (isBindingReleased()) return@addUpdateListener
                binding.portionsValueText.text = animation.animatedValue.toString()
            }
            portionsAnimator.start()
        } else {
            binding.portionsValueText.text = orderedPortions.toString()
        }

        // Money
        val moneySavedInt = statistics.moneySaved.value / 100
        // moneySavedInt is the stored value divided by 100 with integer division, so 1299 becomes
        // 12. The currency format then has "%@" replaced by that number, so "$%@" shows "$12".
        if (animate) {
            val moneyAnimator = ValueAnimator.ofInt(0, moneySavedInt)
            moneyAnimator.duration = animationDuration
            moneyAnimator.addUpdateListener { animation ->
                if (isBindingReleased()) return@addUpdateListener
                binding.moneyValueText.text = statistics.moneySaved.currency.format.replace(
                    "%@",
                    animation.animatedValue.toString()
                )
            }
            moneyAnimator.start()
        } else {
            binding.moneyValueText.text = statistics.moneySaved.currency.format.replace(
                "%@",
                moneySavedInt.toString()
            )
        }

        // Time
        val hoursSaved: Double = statistics.hoursSaved
        val format = StringResources.getString(R.string.fragment_stats_time_value)

        if (animate) {
            // Below 10 hours the value shows one decimal in the default locale, and from 10 up it
            // is truncated to whole hours. For example, 3.46 shows as 3.5 and 12.8 as 12, in both
            // the animated and static paths.
            if (hoursSaved < 10) {
                // ofFloat hands a Float to "%.1f", so this counter ticks in tenths; the integer
                // branch counts whole hours.
                val timeAnimator = ValueAnimator.ofFloat(0f, hoursSaved.toFloat())
                timeAnimator.duration = animationDuration
                timeAnimator.addUpdateListener { animation ->
                    if (isBindingReleased()) return@addUpdateListener
                    binding.timeValueText.text = StringResources.format(
                        format, String.format(
                            Locale.getDefault(),
                            "%.1f",
                            animation.animatedValue
                        )
                    )
                }
                timeAnimator.start()
            } else {
                val timeAnimator = ValueAnimator.ofInt(0, hoursSaved.toInt())
                timeAnimator.duration = animationDuration
                timeAnimator.addUpdateListener { animation ->
                    if (isBindingReleased()) return@addUpdateListener
                    binding.timeValueText.text = StringResources.format(
                        format, animation.animatedValue.toString()
                    )
                }
                timeAnimator.start()
            }
        } else {
            if (hoursSaved < 10) {
                binding.timeValueText.text = StringResources.format(
                    format, String.format(Locale.getDefault(), "%.1f", hoursSaved)
                )
            } else {
                binding.timeValueText.text = StringResources.format(format, hoursSaved.toInt().toString())
            }
        }

        // CO2
        val co2KgSaved = statistics.co2KgSaved
        val co2Format = StringResources.getString(R.string.fragment_stats_co2_value)
        if (animate) {
            // The animated count ends at the whole kilograms from toInt, so 4.7 finishes at 4.
            val co2Animator = ValueAnimator.ofInt(0, co2KgSaved.toInt())
            co2Animator.duration = animationDuration
            co2Animator.addUpdateListener { animation ->
                if (isBindingReleased()) return@addUpdateListener
                binding.co2ValueText.text = StringResources.format(
                    co2Format, animation.animatedValue.toString()
                )
            }
            co2Animator.start()
        } else {
            binding.co2ValueText.text = StringResources.format(co2Format, co2KgSaved.toString())
        }
    }


    /**
     * Throws outside the window from onCreateView to onDestroyView, when presenter is null.
     */
    private fun getPresenter(): StatsPresenter {
        return presenter!!
    }


    companion object {
        fun create(): StatsFragment {
            return StatsFragment()
        }
    }


    override fun showProfile(profile: Profile?) {

    }

    private fun onNavigationClick() {
        popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StatsBinding.inflate(inflater, container, false)
        // The presenter is created together with the binding, so both exist for the same span;
        // onDestroyView clears them together.
        presenter = StatsPresenter(this)
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before being dropped, so no pending call from it reaches this
        // view.
        getPresenter().detachView()
        presenter = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the screen redraws cached numbers and asks
        // for new ones.
        getPresenter().loadStatistics()
    }

    override fun onStart() {
        super.onStart()

        // Balanced by EventBus.getDefault().unregister(this) in onStop.
        EventBus.getDefault().register(this)
    }

    /**
     * Events arrive only between onStart and onStop. Since onStop comes before onDestroyView,
     * getPresenter() is non-null here.
     */
    @Subscribe
    fun onStatsUpdatedEvent(event: StatsEvent) {
        getPresenter().onStatisticsLoaded(event.data, event.error)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Zero elevation removes the toolbar's shadow.
        binding.toolbar.root.elevation = 0f
        binding.toolbar.root.setNavigationOnClickListener { view: View? -> this.onNavigationClick() }
        binding.toolbar.toolbarTitle.text = StringResources.getString(R.string.fragment_stats_title)

        // Button and label texts are set at runtime from StringResources, not taken from the
        // layout.
        binding.monthButton.setText(StringResources.getString(R.string.fragment_stats_range_month))
        binding.yearButton.setText(StringResources.getString(R.string.fragment_stats_range_year))
        binding.allTimeButton.setText(StringResources.getString(R.string.fragment_stats_range_all))

        binding.portionsText.text = StringResources.getString(R.string.fragment_stats_portions_text)
        binding.moneyText.text = StringResources.getString(R.string.fragment_stats_money_text)
        binding.timeText.text = StringResources.getString(R.string.fragment_stats_time_text)
        binding.co2Text.text = StringResources.getString(R.string.fragment_stats_co2_text)

        // Month starts selected to match the presenter's default period. Each of the three buttons
        // selects itself, deselects the other two and tells the presenter the new period.
        binding.monthButton.setIsUserSelected(true)
        binding.monthButton.setOnClickListener { v ->
            binding.monthButton.setIsUserSelected(true)
            binding.yearButton.setIsUserSelected(false)
            binding.allTimeButton.setIsUserSelected(false)
            getPresenter().showMonth()
        }
        binding.yearButton.setOnClickListener { v ->
            binding.monthButton.setIsUserSelected(false)
            binding.yearButton.setIsUserSelected(true)
            binding.allTimeButton.setIsUserSelected(false)
            getPresenter().showYear()
        }
        binding.allTimeButton.setOnClickListener { v ->
            binding.monthButton.setIsUserSelected(false)
            binding.yearButton.setIsUserSelected(false)
            binding.allTimeButton.setIsUserSelected(true)
            getPresenter().showAllTime()
        }

        // Tapping the portions circle clears the info text. The other three circles replace it
        // with their own explanation and bounce it.
        binding.portionsCircle.setOnClickListener({ v: View? ->
            ViewAnimations.bounceMedium(binding.portionsCircle)
            binding.infoText.text = null
        })
        binding.moneyCircle.setOnClickListener({ v: View? ->
            ViewAnimations.bounceMedium(binding.moneyCircle)
            binding.infoText.text = StringResources.getString(R.string.fragment_stats_money_info)
            ViewAnimations.bounceSubtle(binding.infoText)
        })
        binding.timeCircle.setOnClickListener { v: View? ->
            ViewAnimations.bounceMedium(binding.timeCircle)
            binding.infoText.text = StringResources.getString(R.string.fragment_stats_time_info)
            ViewAnimations.bounceSubtle(binding.infoText)
        }
        binding.co2Circle.setOnClickListener({ v: View? ->
            ViewAnimations.bounceMedium(binding.co2Circle)
            binding.infoText.text = StringResources.getString(R.string.fragment_stats_co2_info)
            ViewAnimations.bounceSubtle(binding.infoText)
        })
    }


    override fun showLoadingIndicator() {
        // The shade covers the content while a request runs; the presenter hides it when
        // statistics or an error arrive.
        binding.busyIndicatorShade.visibility = View.VISIBLE
    }

    override fun hideLoadingIndicator() {
        binding.busyIndicatorShade.visibility = View.GONE
    }
}
