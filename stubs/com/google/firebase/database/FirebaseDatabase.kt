// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry here serves. It reads the database's JSON tree over HTTP: the base URL comes from the
// JVM system property "firebase.database.url" (e.g. http://127.0.0.1:8080/db), and a reference at
// path P fetches GET <base>/<P>.json. Only the members the app calls are here.
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, path.trim('/'))

    /** Stops fetching; listeners stay registered and hear nothing until goOnline. */
    fun goOffline() {
        online = false
    }

    /** Resumes fetching and brings every registered listener up to date with one fresh read. */
    fun goOnline() {
        online = true
        DatabaseConnection.refreshAll()
    }

    internal val baseUrl: String?
        get() = System.getProperty(URL_PROPERTY)?.trimEnd('/')?.takeIf { it.isNotEmpty() }

    @Volatile
    internal var online = true

    companion object {
        const val URL_PROPERTY = "firebase.database.url"

        private val sharedInstance by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = sharedInstance
    }
}
