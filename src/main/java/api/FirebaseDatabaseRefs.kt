/*
 * Hands out Firebase Realtime Database references under a root chosen by the AppPrefs environment,
 * which is read again on each call. "dev" and "demo" each get their own root, and any other value
 * falls through to the third root.
 */
package api

import app.prefs.AppPrefs

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

object FirebaseDatabaseRefs {
    private val mDatabase: FirebaseDatabase

    init {
        mDatabase = FirebaseDatabase.getInstance()
    }

    /**
     * The location key is the two ints joined by a comma, so 52 and -3 give "dev/arranged/52,-3"
     * in the dev environment.
     */
    fun arrangedReference(latitude: Int, longitude: Int): DatabaseReference {
        return when (AppPrefs.getCurrentEnv()) {
            "dev" -> mDatabase.getReference("dev/arranged/" + latitude + "," + longitude)
            "demo" -> mDatabase.getReference("demo/arranged/" + latitude + "," + longitude)
            else -> mDatabase.getReference("prod-real-thing-no-kidding/arranged/"
                    + latitude + "," + longitude)
        }
    }

    fun compactReference(): DatabaseReference {
        return when (AppPrefs.getCurrentEnv()) {
            "dev" -> mDatabase.getReference("dev/compact")
            "demo" -> mDatabase.getReference("demo/compact")
            else -> mDatabase.getReference("prod-real-thing-no-kidding/compact")
        }
    }

    fun detailedReference(providerId: Int): DatabaseReference {
        return when (AppPrefs.getCurrentEnv()) {
            "dev" -> mDatabase.getReference("dev/detailed/" + providerId)
            "demo" -> mDatabase.getReference("demo/detailed/" + providerId)
            else -> mDatabase.getReference("prod-real-thing-no-kidding/detailed/" + providerId)
        }
    }

    /**
     * Going offline and then online makes the client drop and reopen its connection; in the
     * reverse order it would be left offline.
     */
    fun cycleConnection() {
        mDatabase.goOffline()
        mDatabase.goOnline()
    }
}
