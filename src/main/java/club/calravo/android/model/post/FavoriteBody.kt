/*
 * Auth body with a provider id that stays zero until it is assigned.
 */
package club.calravo.android.model.post

class FavoriteBody : AuthBody() {
    var providerId: Int = 0
}
