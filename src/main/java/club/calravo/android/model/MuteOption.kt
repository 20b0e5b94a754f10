package club.calravo.android.model

/**
 * Describes a mute/unmute option for the user.
 */
class MuteOption(val id: String, val forever: Boolean, val label: String, val days: Int, val hour: Int)
