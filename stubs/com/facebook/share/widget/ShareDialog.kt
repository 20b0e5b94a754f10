// Stand-in for the Facebook SDK's ShareDialog (see ../../FacebookException.kt). With no Facebook
// account here there is nowhere to share to, so show() only logs.
package com.facebook.share.widget

import android.util.Log
import androidx.fragment.app.Fragment
import com.facebook.share.model.ShareLinkContent

class ShareDialog(private val fragment: Fragment) {

    fun show(content: ShareLinkContent) {
        Log.i("ShareDialog", "no Facebook account to share ${content.contentUrl} with")
    }
}
