/*
 * Groups the ordered portions and the money, hours and CO2 kilograms saved for one time range.
 */
package club.calravo.android.model

data class Statistics(
    val orderedPortions: Int,
    val moneySaved: MoneyStatistic,
    val hoursSaved: Double,
    val co2KgSaved: Double
)
