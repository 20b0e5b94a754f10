/*
 * Plain holder of an icon resource id and a title for DialogItemAdapter rows.
 */
package app.onboarding

class DialogItem(val icon: Int, val title: String)
