// Stand-in for the Intercom SDK's IntercomPushClient (see ../Intercom.kt). No push here comes from
// Intercom, and there is no Intercom to send a token to.
package io.intercom.android.sdk.push

import android.app.Application

class IntercomPushClient {

    fun isIntercomPush(message: Map<String, String>): Boolean = false

    fun handlePush(application: Application, message: Map<String, String>) {}

    fun sendTokenToIntercom(application: Application, token: String) {}
}
