/*
 * Screen contract the presenter drives to list, show and clear codes.
 */
package app.onboarding

import app.ui.BaseView
import club.calravo.android.model.Code

interface CodesView : BaseView {
    fun showCodes(codes: List<Code>?)
    fun showCode(code: String)
    fun clearInput(s: String)
}
