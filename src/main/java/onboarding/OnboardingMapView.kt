/*
 * Declares the screen operations this presenter calls on its view; the rest, such as showProgress
 * and getContext, come from BaseView.
 */
package onboarding

import app.ui.BaseView

import club.calravo.android.model.Env

interface OnboardingMapView : BaseView {

    fun setEnvironment(environment: Env)

    fun setLoading(loading: Boolean)

    fun showProviders()

    fun showNoProviders()

    fun showLocationText(locationText: String)

    fun showSuggestionThanks()

    fun showInterestAdded(email: String, locality: String)

    fun showInterestConfirmed()
}
