package club.calravo.android.model.post

/**
 * Plain data holder for an email plus city and country details; unlike most bodies here it carries
 * no auth fields.
 */
data class AddInterestedUserBody(val email: String?, val city: String?, val twoLetterCountryCode: String?, val countryName: String?)
