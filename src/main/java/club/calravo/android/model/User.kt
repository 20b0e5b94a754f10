/*
 * Holds a user id, with a nullable email and a nullable Joda timestamp.
 */
package club.calravo.android.model

import org.joda.time.DateTime

class User(
        val id: String,
        val email: String?,
        val timestamp: DateTime?
)
