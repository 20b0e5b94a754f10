// Stand-in for Firebase Realtime Database's DatabaseException (see FirebaseDatabase.kt).
package com.google.firebase.database

class DatabaseException @JvmOverloads constructor(message: String, cause: Throwable? = null) :
    RuntimeException(message, cause)
