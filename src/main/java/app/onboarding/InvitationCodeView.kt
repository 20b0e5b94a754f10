/*
 * Display actions the invitation presenter calls; showShortToast comes from BaseView.
 */
package app.onboarding

import app.ui.BaseView
import club.calravo.android.model.InvitationCode

interface InvitationCodeView : BaseView {
    fun showInvitationCode(code: InvitationCode?)
    fun showShareSheet(code: String)
    fun copyToClipboard(code: String)
    fun proceed()
}
