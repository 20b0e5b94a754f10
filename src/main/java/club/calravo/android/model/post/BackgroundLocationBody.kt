/*
 * Auth body whose single flag defaults to enabling background location.
 */
package club.calravo.android.model.post

class BackgroundLocationBody : AuthBody() {
    var enableBackgroundLocation = true
}
