// Stand-in for the deep-link attribution SDK the app imports under the packages linking, linkmeta
// and linkobject (no registry serves them under these names). There is no attribution service
// here: the referring data are the launch link's own query parameters. The callback comes on the
// main thread after init() returns, as a network answer would.
package linking

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import linkmeta.LinkAttributes
import linkobject.LinkObject

class LinkSession private constructor() {

    class Builder internal constructor(private val activity: Activity) {
        private var callback: ((LinkObject?, LinkAttributes?, LinkError?) -> Unit)? = null
        private var data: Uri? = null

        fun withCallback(callback: (LinkObject?, LinkAttributes?, LinkError?) -> Unit): Builder =
            apply { this.callback = callback }

        fun withData(data: Uri?): Builder = apply { this.data = data }

        fun init() {
            val callback = callback ?: return
            val link = data
            Handler(Looper.getMainLooper()).post {
                val referring = try {
                    LinkObject.fromLink(link)
                } catch (e: UnsupportedOperationException) {
                    // Not a hierarchical URI, so it has no query to read.
                    callback(null, null, LinkError("Cannot read link $link"))
                    return@post
                }
                callback(referring, LinkAttributes(), null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun builder(activity: Activity): Builder = Builder(activity)
    }
}
