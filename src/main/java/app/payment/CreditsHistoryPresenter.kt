/*
 * Loads credits from Backend and pushes them to a CreditsHistoryView that may be detached at any
 * time. Every callback goes through getView()?., so a detached view is skipped. resume, refresh
 * and loadMore all funnel into loadCredits.
 */
package app.payment

import club.calravo.android.backend.Backend
import club.calravo.android.model.Credits

class CreditsHistoryPresenter(view: CreditsHistoryView) {

    private var view: CreditsHistoryView? = null
    private val pageSize = 20
    private var loading = false
    private var credits: Credits? = null

    init {
        this.view = view
    }

    fun getView() = this.view

    fun detach() {
        this.view = null
    }

    private fun loadCredits(
        position: Int
    ) {
        val backend = Backend
        // Only the first request is limited to one page
        val limit = if (loading) null else pageSize
        getView()?.showLoadingIndicator()
        backend.getCredits(
            instantTopUp = limit,
            callback = object : Backend.CreditsCallback {
                override fun onFailure(userError: String, serverError: String?) {
                    getView()?.hideLoadingIndicator()
                    getView()?.showShortToast(userError)
                }

                override fun onCreditsLoaded(credits: Credits?) {
                    this@CreditsHistoryPresenter.credits = credits
                    getView()?.showCredits(credits)
                    // Runs after showCredits has set the new adapter, so loadMore(20) lands on
                    // item 20.
                    getView()?.scrollToPosition(position)
                    getView()?.hideLoadingIndicator()
                }
            }
        )
    }

    fun loadMore(position: Int) {
        if (loading) return
        // Set before loadCredits runs, so that request takes the null limit.
        loading = true
        loadCredits(position)
    }

    fun refresh() {
        loadCredits(0)
    }

    fun resume() {
        loadCredits(0)
    }
}
