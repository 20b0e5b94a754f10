// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase.kt): keeps the registered
// listeners, reads their paths over HTTP off the main thread and calls them back on the main thread.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

internal object DatabaseConnection {

    private class Registration(val reference: DatabaseReference, val listener: Any, val keep: Boolean) {
        @Volatile
        var active = true

        /** What a child listener last heard, by child key; null before the first read. */
        var lastChildren: LinkedHashMap<String, JsonElement>? = null
    }

    private val registrations = CopyOnWriteArrayList<Registration>()

    private val fetcher = Executors.newFixedThreadPool(4) { runnable ->
        Thread(runnable, "firebase-database-stand-in").apply { isDaemon = true }
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun register(reference: DatabaseReference, listener: Any, keep: Boolean) {
        val registration = Registration(reference, listener, keep)
        registrations.add(registration)
        fetch(registration)
    }

    fun unregister(reference: DatabaseReference, listener: Any) {
        registrations.filter { it.reference == reference && it.listener === listener }.forEach {
            it.active = false
            registrations.remove(it)
        }
    }

    fun refreshAll() {
        registrations.forEach { fetch(it) }
    }

    /**
     * Each registration is read once here, when it is registered and again on goOnline. The
     * library instead streams every later change to kept listeners, but here nothing reaches them
     * between those reads.
     */
    private fun fetch(registration: Registration) {
        val database = registration.reference.database
        val baseUrl = database.baseUrl
        // The base URL comes only from a system property here, whereas the library takes it from
        // the app's Firebase options.
        if (baseUrl == null) {
            fail(registration, DatabaseError(DatabaseError.UNAVAILABLE,
                "No database URL: set the system property ${FirebaseDatabase.URL_PROPERTY}"))
            return
        }
        // While offline the registration waits; goOnline reads it again.
        if (!database.online) return
        fetcher.execute {
            val json = try {
                read(baseUrl, registration.reference.path)
            } catch (e: Exception) {
                // A failed read cancels the listener with NETWORK_ERROR. The library keeps
                // retrying across network failures and cancels listeners only for errors such as a
                // denied permission.
                fail(registration, DatabaseError(DatabaseError.NETWORK_ERROR,
                    "Reading ${registration.reference} failed: ${e.message}"))
                return@execute
            }
            mainHandler.post { deliver(registration, json) }
        }
    }

    private fun read(baseUrl: String, path: String): JsonElement {
        val base = URL(baseUrl)
        val fullPath = base.path + "/" + path + ".json"
        val url = URI(base.protocol, null, base.host, base.port, fullPath, null, null).toASCIIString()
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            connection.setRequestProperty("Accept", "application/json")
            val code = connection.responseCode
            if (code !in 200..299) {
                throw java.io.IOException("HTTP $code")
            }
            val body = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            return if (body.isBlank()) JsonNull.INSTANCE else JsonParser.parseString(body)
        } finally {
            connection.disconnect()
        }
    }

    private fun fail(registration: Registration, error: DatabaseError) {
        mainHandler.post {
            if (!registration.active) return@post
            // A cancelled listener hears nothing more, as with the real database.
            registration.active = false
            registrations.remove(registration)
            when (val listener = registration.listener) {
                is ValueEventListener -> listener.onCancelled(error)
                is ChildEventListener -> listener.onCancelled(error)
            }
        }
    }

    private fun deliver(registration: Registration, json: JsonElement) {
        if (!registration.active) return
        if (!registration.keep) {
            registration.active = false
            registrations.remove(registration)
        }
        val key = registration.reference.path.substringAfterLast('/').takeIf { it.isNotEmpty() }
        when (val listener = registration.listener) {
            is ValueEventListener -> listener.onDataChange(DataSnapshot(key, json))
            is ChildEventListener -> deliverChildren(registration, listener, json)
        }
    }

    /** Compares the children read now with those heard last and reports the differences. */
    private fun deliverChildren(registration: Registration, listener: ChildEventListener, json: JsonElement) {
        val now = LinkedHashMap<String, JsonElement>()
        DataSnapshot(null, json).children.forEach { now[it.key!!] = it.json }
        val before = registration.lastChildren ?: LinkedHashMap()
        registration.lastChildren = now

        before.forEach { (childKey, value) ->
            if (childKey !in now && registration.active) {
                listener.onChildRemoved(DataSnapshot(childKey, value))
            }
        }
        var previousKey: String? = null
        now.forEach { (childKey, value) ->
            if (!registration.active) return
            val old = before[childKey]
            if (old == null) {
                listener.onChildAdded(DataSnapshot(childKey, value), previousKey)
            } else if (old != value) {
                listener.onChildChanged(DataSnapshot(childKey, value), previousKey)
            }
            previousKey = childKey
        }
    }
}
