// Stand-in for the Facebook SDK's AccessToken (see FacebookException.kt).
package com.facebook

class AccessToken(val token: String)
