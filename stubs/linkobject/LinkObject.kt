// Stand-in for the deep-link SDK's referring object (see ../linking/LinkSession.kt): its custom data
// are the launch link's query parameters.
package linkobject

import android.net.Uri

class LinkObject(val metadata: ContentMetadata?) {

    internal companion object {
        /** Throws UnsupportedOperationException for a link that is not hierarchical. */
        fun fromLink(link: Uri?): LinkObject {
            val customData = LinkedHashMap<String, String>()
            link?.queryParameterNames?.forEach { name ->
                link.getQueryParameter(name)?.let { customData[name] = it }
            }
            return LinkObject(ContentMetadata(customData))
        }
    }
}
