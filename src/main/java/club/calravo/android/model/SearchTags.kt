package club.calravo.android.model

data class SearchTags (
    /**
     * A list of tag IDs.
     */
    val searchTags: List<String>
) {
    /**
     * Maps all matched search tags to their respective results in the correct order.
     *
     * @param tags The full list of available tags.
     * @return A [TagSearchResult] for each search tag ID found in [tags], or null if there are no search tags.
     */
    fun getResultsArray(tags: Tags?) : List<TagSearchResult>? {
        // Null means no search tags, unlike the empty list returned when tags is null.
        if (searchTags.isEmpty()) {
            return null
        }

        var results: MutableList<TagSearchResult> = ArrayList<TagSearchResult>()

        if (tags === null) {
            return results
        }
        // Results follow searchTags order; unmatched IDs are dropped, and each duplicate ID adds
        // another result.
        for (searchTag in searchTags) {
            for (tag in tags.tags) {
                if (searchTag == tag.id) {
                    results.add(TagSearchResult(name = tag.name, id = tag.id))
                }
            }
        }

        return results
    }
}
