/*
 * Looks up tags in a list by id, turning ids into names or whole tags.
 */
package club.calravo.android.model

class Tags(val tags: List<Tag>) {
    /**
     * Linear scan, so the first tag with a matching id wins if ids repeat; a null or unknown id
     * gives null.
     */
    fun getName(id: String?): String? {
        if (id == null) {
            return null
        }
        for (tag in tags) {
            if (id == tag.id) {
                return tag.name
            }
        }
        return null
    }

    /**
     * Keeps the input order and silently drops ids with no matching tag, so the result may be
     * shorter than tagIds.
     */
    fun getNames(tagIds: List<String>): List<String> {
        val names = ArrayList<String>()
        for (id in tagIds) {
            val name = getName(id)
            name?.let { names.add(it) }
        }
        return names
    }

    fun getTag(id: String?): Tag? {
        if (id == null) {
            return null
        }
        for (tag in tags) {
            if (id == tag.id) {
                return tag
            }
        }
        return null
    }
}
