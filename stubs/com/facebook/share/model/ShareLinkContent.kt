// Stand-in for the Facebook SDK's ShareLinkContent (see ../../FacebookException.kt).
package com.facebook.share.model

import android.net.Uri

/**
 * Keeps only the link, unlike the SDK's ShareLinkContent, which also carries a hashtag, a ref and
 * other fields.
 */
class ShareLinkContent private constructor(val contentUrl: Uri?) {

    class Builder {
        private var contentUrl: Uri? = null

        fun setContentUrl(contentUrl: Uri?): Builder = apply { this.contentUrl = contentUrl }

        fun build(): ShareLinkContent = ShareLinkContent(contentUrl)
    }
}
