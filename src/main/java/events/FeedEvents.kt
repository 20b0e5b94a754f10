/*
 * Plain holder classes: each keeps only its constructor values as read-only properties and has no
 * behaviour of its own.
 */
package events

import club.calravo.android.model.DetailedProvider
import club.calravo.android.model.ReviewableOrder
import club.calravo.android.model.TagSearchResult
import com.google.android.gms.maps.model.LatLng

// Taps in the feed, the search and the offer screen.

class OfferClickEvent(val offerId: Int, val provider: DetailedProvider, val source: String)

/**
 * The provider may be null here, whereas OfferClickEvent requires one.
 */
class ProviderClickEvent(val provider: DetailedProvider?)

class ProviderLocationEvent(val position: LatLng)

class OpenSearchEvent

class LocationPermissionEvent(val granted: Boolean)

class TagSelectedEvent(val result: TagSearchResult)

class SkipReviewEvent(val order: ReviewableOrder)

class SubmitReviewEvent(val order: ReviewableOrder, val review: String)
