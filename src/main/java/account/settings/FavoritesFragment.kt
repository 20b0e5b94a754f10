/*
 * Shows the user's favorite providers in a list with three mutually exclusive sort buttons: name,
 * distance and active offers. On each resume it asks FavouriteProvidersPresenter to load the
 * profile. A ProfileUpdatedEvent received over the default EventBus while the fragment is started
 * hands that profile back to the presenter. The list then arrives through showProviders, which
 * replaces the loading view with either the empty view or the content list. Binding and presenter
 * exist only between onCreateView and onDestroyView.
 */
package account.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.hide
import app.dialogs.show
import events.FavoriteChangedEvent
import events.ProfileUpdatedEvent
import app.prefs.StringResources
import app.ui.HomeFragment
import app.ui.binding.FavoritesBinding
import club.calravo.android.model.CompactProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FavoritesFragment : HomeFragment(), ProviderListView {

  /**
   * Nullable backing fields let the view hierarchy and presenter be dropped in onDestroyView,
   * while the non-null getters below throw if used outside that window.
   */
  private var _binding: FavoritesBinding? = null
  private var _presenter: FavouriteProvidersPresenter? = null

  private val binding: FavoritesBinding get() = _binding!!
  private val presenter: FavouriteProvidersPresenter get() = _presenter!!

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = FavoritesBinding.inflate(inflater, container!!, false)
    // The presenter gets this fragment as its ProviderListView, so it can call showProviders back.
    _presenter = FavouriteProvidersPresenter(this)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Detach runs while the reference is still set, because after the field is cleared the
    // presenter getter would throw.
    presenter.detach()

    _presenter = null
    _binding = null
  }

  /**
   * Delivered only between onStart and onStop, while this fragment is registered with the default
   * EventBus.
   */
  @Subscribe
  fun onProfileUpdatedEvent(event: ProfileUpdatedEvent) {
    presenter.showFavourites(event.profile)
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so coming back to this screen reloads the profile and, with it, the
    // favorites.
    presenter.loadProfile()
  }

  override fun onStart() {
    super.onStart()
    EventBus.getDefault().register(this)
  }

  override fun onStop() {
    super.onStop()
    EventBus.getDefault().unregister(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.toolbar.root.setNavigationOnClickListener(this::onNavigateUpClicked)
    binding.toolbar.toolbarTitle.text = StringResources.getStringByKey("settings.account.myFavorites")

    binding.favoritesList.layoutManager = LinearLayoutManager(activity)
    binding.nameButton.setText(StringResources.getStringByKey("settings.favorites.sorting.name"))
    binding.distanceButton.setText(StringResources.getStringByKey("settings.favorites.sorting.distance"))
    binding.offersButton.setText(StringResources.getStringByKey("settings.favorites.sorting.activeOffers"))
    binding.emptyText.text = StringResources.getStringByKey("settings.favorites.empty")

    // Starting state until showProviders replaces it: the loading view is shown, empty and content
    // views are hidden, and name is the selected sort.
    binding.loading.show()
    binding.empty.hide()
    binding.content.hide()

    binding.nameButton.setIsUserSelected(true)

    binding.nameButton.setOnClickListener(this::onSortByNameClicked)
    binding.distanceButton.setOnClickListener(this::onSortByDistanceClicked)
    binding.offersButton.setOnClickListener(this::onSortByActiveOffersClicked)
  }

  private fun onNavigateUpClicked(view: View) {
    popBackStack()
  }

  /**
   * Each sort handler marks exactly one button selected, scrolls the list back to the first item,
   * then re-sorts the adapter that showProviders installed.
   */
  private fun onSortByNameClicked(view: View) {
    binding.nameButton.setIsUserSelected(true)
    binding.distanceButton.setIsUserSelected(false)
    binding.offersButton.setIsUserSelected(false)
    (binding.favoritesList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
    (binding.favoritesList.adapter as FavoritesAdapter).sortByName()
  }

  private fun onSortByDistanceClicked(view: View) {
    binding.nameButton.setIsUserSelected(false)
    binding.distanceButton.setIsUserSelected(true)
    binding.offersButton.setIsUserSelected(false)
    (binding.favoritesList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
    (binding.favoritesList.adapter as FavoritesAdapter).sortByDistance()
  }

  private fun onSortByActiveOffersClicked(view: View) {
    binding.nameButton.setIsUserSelected(false)
    binding.distanceButton.setIsUserSelected(false)
    binding.offersButton.setIsUserSelected(true)
    (binding.favoritesList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
    (binding.favoritesList.adapter as FavoritesAdapter).sortByOffers()
  }

  override fun showProviders(providers: List<CompactProvider>) {
    binding.loading.hide()

    // An empty list shows only the empty message. Any other list gets a new FavoritesAdapter each
    // call, replacing whatever adapter was set before.
    if (providers.isEmpty()) {
      binding.content.hide()
      binding.empty.show()
    } else {
      binding.content.show()
      binding.empty.hide()

      val listener = object : FavoritesAdapter.OnFavoriteActionListener {
        override fun onShowRequested(provider: CompactProvider) {
          // Posts the provider's id with false, then pops back to the main fragment.
          EventBus.getDefault().post(FavoriteChangedEvent(provider.id, false))
          popToMainFragment()
        }

        override fun onRemoveRequested(provider: CompactProvider) {
          // Removal is passed to the presenter's followProvider with the chosen provider.
          presenter.followProvider(provider)
        }
      }

      binding.favoritesList.adapter = FavoritesAdapter(requireActivity(), providers, listener)
    }
  }

  companion object Factory {
    /**
     * Creates the fragment with an empty arguments bundle.
     */
    fun newInstance(): FavoritesFragment {
      val fragment = FavoritesFragment()
      fragment.arguments = Bundle()
      return fragment
    }
  }
}
