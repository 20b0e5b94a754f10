/*
 * Wraps a list of IntroPage items; equality compares the lists, but IntroPage elements only by
 * reference.
 */
package club.calravo.android.model

data class IntroPages(val introPages: List<IntroPage>) {}
