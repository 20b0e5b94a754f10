/*
 * Describes one frequency choice: its id, name, description, and whether it is selected.
 */
package club.calravo.android.model

data class NotificationFrequency(val id: String,
                                 val name: String,
                                 val description: String,
                                 val selected: Boolean)
