package club.calravo.android.model

/**
 * Describes a money value for statistic representation.
 */
data class MoneyStatistic(val value: Int, val currency: Currency)
