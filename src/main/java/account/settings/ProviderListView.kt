/*
 * Contract for a screen that displays a list of compact providers.
 */
package account.settings

import app.ui.BaseView
import club.calravo.android.model.CompactProvider

interface ProviderListView : BaseView {

    fun showProviders(providers: List<CompactProvider>)

}
