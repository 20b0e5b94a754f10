// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging): a push message and
// its data payload.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
