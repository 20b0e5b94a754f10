// Stand-in for the Facebook SDK's FacebookException (com.facebook:facebook-core). Facebook login and
// share are a sign-in host that cannot run here: there is no Facebook account on this device.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
