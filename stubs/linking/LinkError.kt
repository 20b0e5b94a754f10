// Stand-in for the deep-link SDK's error (see LinkSession.kt).
package linking

class LinkError(val message: String)
