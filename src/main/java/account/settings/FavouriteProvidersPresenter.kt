/*
 * Loads the compact provider list once from the database and narrows it to the providers the
 * user's profile marks as favourites, then hands them to the view. The provider snapshot and the
 * profile arrive independently. Each one is stored, then showFavourites is called, so whichever
 * arrives last renders the complete list. After detach the callbacks still run but reach no view.
 */
package account.settings

import api.AnalyticsTracker
import api.FirebaseDatabaseRefs
import app.dialogs.GeoUtils
import club.calravo.android.backend.Backend
import club.calravo.android.model.CompactProvider
import club.calravo.android.model.Profile
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import session.SessionManager

class FavouriteProvidersPresenter(view: ProviderListView) {

    private var view: ProviderListView? = view
    /**
     * Starts empty, so showFavourites renders nothing until the snapshot has been parsed.
     */
    private var providers: MutableList<CompactProvider> = ArrayList()
    private var profile: Profile? = null

    init {
        // Listen for changes
        FirebaseDatabaseRefs.compactReference()
                .addListenerForSingleValueEvent(object : ValueEventListener {

                    override fun onCancelled(databaseError: DatabaseError) {
                        AnalyticsTracker.trackFirebaseInitError(databaseError.message)
                        getView()?.showProviderError()
                    }

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Update data set
                        val newProviders = ArrayList<CompactProvider>()
                        try {
                            dataSnapshot.children.forEach { singleSnapshot ->
                                val p = singleSnapshot.getValue(CompactProvider::class.java)
                                // Children that deserialize to null are skipped rather than
                                // failing the whole list.
                                if (p != null) newProviders.add(p)
                            }

                        } catch (e: DatabaseException) {
                            // Keep the previous list if parsing fails
                            AnalyticsTracker.trackFirebaseInitError("compact fail: ${e.message}")
                            // Returning here skips showFavourites, so the screen keeps whatever it
                            // last showed.
                            return
                        }
                        providers = newProviders
                        showFavourites(profile)
                    }
                })
    }


    fun getView(): ProviderListView? {
        return view
    }

    fun detach() {
        view = null
    }

    fun followProvider(provider: CompactProvider) {
        Backend.setFavorite(provider.id, object : Backend.SuccessCallback {

            override fun onSuccess(result: String?) {
                // Success only requests a fresh profile; this presenter does not re-render here.
                SessionManager.refreshProfile()
            }

            override fun onFailure(userError: String, log: String?) {
                // After a failed follow, the list is rebuilt from the session's current profile so
                // the screen matches stored state.
                getView()?.showError(userError)
                // Force refresh list
                showFavourites(SessionManager.getProfile())
            }
        })
    }

    fun showFavourites(profile: Profile?) {
        // Kept for the providers snapshot, which may arrive after this profile.
        this.profile = profile
        val favouriteIds = profile?.favouriteProviders
        // If either input is still missing, the view gets an empty list rather than a partial one.
        if (favouriteIds == null || providers.isEmpty()) {
            getView()?.showProviders(ArrayList())
            return
        }
        val favourites = ArrayList<CompactProvider>()
        // Result order follows favouriteIds, not providers, and an id with no matching provider is
        // dropped. For example, favourites [5, 2] against providers with ids 2 and 5 give [5, 2].
        // Duplicate ids or duplicate provider entries yield duplicate rows.
        for (favouriteId in favouriteIds) {
            for (provider in providers) {
                if (provider.id == favouriteId.toInt()) {
                    favourites.add(provider)
                }
            }
        }

        // Calculate distance
        val location = SessionManager.getUserLatLng()
        for (provider in favourites) {
            // Writes onto the same objects held in providers, so the value stays on them between
            // renders. With no known user location, every distance is 0.
            provider.distanceFromUser = if (location != null) {
                GeoUtils.distanceBetween(provider.position, location)
            } else {
                0f
            }
        }
        getView()?.showProviders(favourites)
    }

    fun loadProfile() {
        this.profile = SessionManager.getProfile()
        showFavourites(profile)
        // Refresh the profile
        SessionManager.refreshProfile()
    }


}
