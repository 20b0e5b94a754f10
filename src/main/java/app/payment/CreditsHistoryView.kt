/*
 * Callbacks the credits history presenter uses to update its screen.
 */
package app.payment

import club.calravo.android.model.Credits
import app.ui.BaseView

interface CreditsHistoryView : BaseView {
    fun showCredits(credits: Credits?)
    fun scrollToPosition(position: Int)
}
