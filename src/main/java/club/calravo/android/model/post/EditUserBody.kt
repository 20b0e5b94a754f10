package club.calravo.android.model.post

/**
 * Body of editUser. Fields stay null until set, and Gson leaves null fields out.
 */
class EditUserBody : AuthBody() {
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var phoneNumber: String? = null
    var country: String? = null
}
