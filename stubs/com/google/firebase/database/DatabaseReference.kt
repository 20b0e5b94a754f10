// Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase.kt): a path in
// the JSON tree. Adding a listener reads the path once over HTTP and calls the listener back on the
// main thread; FirebaseDatabase.goOnline reads again for every listener still registered.
package com.google.firebase.database

class DatabaseReference internal constructor(
    internal val database: FirebaseDatabase,
    internal val path: String
) {

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        DatabaseConnection.register(this, listener, keep = true)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        DatabaseConnection.register(this, listener, keep = false)
    }

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        DatabaseConnection.register(this, listener, keep = true)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        DatabaseConnection.unregister(this, listener)
    }

    fun removeEventListener(listener: ChildEventListener) {
        DatabaseConnection.unregister(this, listener)
    }

    override fun equals(other: Any?): Boolean =
        other is DatabaseReference && other.database === database && other.path == path

    override fun hashCode(): Int = path.hashCode()

    override fun toString(): String = (database.baseUrl ?: "") + "/" + path
}
