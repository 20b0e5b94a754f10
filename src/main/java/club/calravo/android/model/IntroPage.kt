/*
 * Holds one page's image URL, title and text; as a plain class, it compares by identity.
 */
package club.calravo.android.model

class IntroPage(val imageUrl: String, val title: String, val text: String) {}
