/*
 * Connects the nested tap detector to the fragment's environment picker once the gesture
 * completes.
 */
package app.onboarding

class AboutFragmentTapTrigger(private val fragment: AboutFragment) : AboutFragment.TripleTapDetector() {
    override fun onTriggered() {
        fragment.showEnvironmentPicker()
    }
}
