// Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase.kt): why a read
// failed, handed to onCancelled.
package com.google.firebase.database

class DatabaseError internal constructor(val code: Int, val message: String) {

    override fun toString(): String = "DatabaseError: $message"

    companion object {
        /** The base URL setting is missing. */
        const val UNAVAILABLE = -10

        /** The server could not be reached or answered with an error. */
        const val NETWORK_ERROR = -24
    }
}
