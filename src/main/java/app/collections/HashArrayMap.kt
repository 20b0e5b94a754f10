/*
 * Stores key-value pairs in two parallel arrays: hashes keeps each key's hash in sorted order, and
 * keysAndValues holds the key at slot 2i and its value at slot 2i+1 for entry i. Lookups go
 * through indexOfKey, which sends null keys to indexOfNull and other keys to findIndex; both
 * binary-search the hashes and then scan the run of equal hashes. put reuses that search,
 * replacing the value on a non-negative index and otherwise inverting the result into a position
 * where entries are shifted right for the insert. equals, hashCode and toString walk entries 0
 * until size through keyAt and valueAt.
 */
package app.collections

import java.util.ConcurrentModificationException

// Array-backed map: hashes are kept sorted, keys and values interleaved in one array.
class HashArrayMap<K, V>(capacity: Int = 0) {
    /**
     * Only the first size entries are meaningful; the rest is spare capacity.
     */
    private var hashes: IntArray
    /**
     * Twice the length of hashes, so entry i occupies slots 2i for the key and 2i+1 for the value.
     */
    private var keysAndValues: Array<Any?>
    private var size: Int

    init {
        // A zero capacity reuses the shared ContainerUtils arrays rather than allocating new ones.
        if (capacity == 0) {
            hashes = ContainerUtils.EMPTY_INTS
            keysAndValues = ContainerUtils.EMPTY_OBJECTS
        } else {
            hashes = IntArray(capacity)
            keysAndValues = arrayOfNulls(capacity shl 1)
        }
        size = 0
    }

    fun containsKey(key: K): Boolean {
        return indexOfKey(key) >= 0
    }

    fun get(key: K): V? {
        val index = indexOfKey(key)
        // A missing key and a key mapped to null both give null here; containsKey tells them
        // apart.
        return if (index >= 0) keysAndValues[(index shl 1) + 1] as V else null
    }

    // Binary search on the hash, then a scan over neighbours with the same hash;
    // returns the inverted insertion point when the key is absent.
    protected fun findIndex(key: Any, hash: Int): Int {
        val n = size
        if (n == 0) {
            return -1
        }

        // A negative search result is passed back unchanged as the inverted insertion point.
        var index = ContainerUtils.binarySearch(hashes, n, hash)

        if (index < 0) {
            return index
        }

        if (key == keysAndValues[index shl 1]) {
            return index
        }

        // Several keys can share a hash, so both neighbours are checked. The forward scan leaves
        // end just past the run, so a new key goes after every key with the same hash: for hashes
        // [3,5,5,9] and an absent key with hash 5, end reaches 3 and the result is 3.inv() = -4.
        var end = index + 1
        while (end < n && hashes[end] == hash) {
            if (key == keysAndValues[end shl 1]) {
                return end
            }
            end++
        }

        index--
        while (index >= 0 && hashes[index] == hash) {
            if (key == keysAndValues[index shl 1]) {
                return index
            }
            index--
        }
        return end.inv()
    }

    /**
     * Mirrors findIndex with hash 0, the hash put records for a null key, and matches by null
     * rather than by equals.
     */
    protected fun indexOfNull(): Int {
        val n = size
        if (n == 0) {
            return -1
        }
        var index = ContainerUtils.binarySearch(hashes, n, 0)
        if (index < 0) {
            return index
        }
        if (keysAndValues[index shl 1] == null) {
            return index
        }
        var end = index + 1
        while (end < n && hashes[end] == 0) {
            if (keysAndValues[end shl 1] == null) {
                return end
            }
            end++
        }
        index--
        while (index >= 0 && hashes[index] == 0) {
            if (keysAndValues[index shl 1] == null) {
                return index
            }
            index--
        }
        return end.inv()
    }

    fun indexOfKey(key: Any?): Int {
        return if (key == null) indexOfNull() else findIndex(key, key.hashCode())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // A NullPointerException or ClassCastException thrown while comparing keys or values makes
        // the result false.
        try {
            if (other is HashArrayMap<*, *>) {
                @Suppress("UNCHECKED_CAST")
                val otherMap = other as HashArrayMap<K, V>
                val count = size
                if (count != otherMap.size) {
                    return false
                }
                for (i in 0 until count) {
                    val key = keyAt(i)
                    val value = valueAt(i)
                    // A null value matches only if the other map also holds the key, since get
                    // returns null for absent keys too.
                    val otherValue: Any? = otherMap.get(key)
                    if (value == null) {
                        if (otherValue != null || !otherMap.containsKey(key)) {
                            return false
                        }
                    } else if (value != otherValue) {
                        return false
                    }
                }
                return true
            }
            // Any other Map is compared entry by entry, so this map can equal a standard map with
            // the same contents.
            if (other is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                val map = other as Map<Any?, Any?>
                if (size != map.size) {
                    return false
                }
                val count = size
                for (i in 0 until count) {
                    val key = keyAt(i)
                    val value = valueAt(i)
                    val otherValue: Any? = map[key]
                    if (value == null) {
                        if (otherValue != null || !map.containsKey(key)) {
                            return false
                        }
                    } else if (value != otherValue) {
                        return false
                    }
                }
                return true
            }
        } catch (ignored: NullPointerException) {
        } catch (ignored: ClassCastException) {
        }
        return false
    }

    fun isEmpty(): Boolean {
        return size <= 0
    }

    fun keyAt(index: Int): K {
        return keysAndValues[index shl 1] as K
    }

    fun put(key: K, value: V): V? {
        val oldSize = size
        val index: Int
        val hash: Int
        if (key == null) {
            index = indexOfNull()
            hash = 0
        } else {
            hash = key.hashCode()
            index = findIndex(key, hash)
        }
        if (index >= 0) {
            val valueIndex = (index shl 1) + 1
            val arr = keysAndValues
            val old = arr[valueIndex]
            arr[valueIndex] = value
            return old as V?
        }

        val insertIndex = index.inv()
        // Grows only when full: sizes under 4 go to 4, under 8 go to 8, and from 8 up by half, so
        // 8 becomes 12.
        if (oldSize >= hashes.size) {
            val newSize = if (oldSize >= 8) {
                (oldSize shr 1) + oldSize
            } else if (oldSize >= 4) {
                8
            } else {
                4
            }
            hashes = hashes.copyOf(newSize)
            keysAndValues = keysAndValues.copyOf(newSize shl 1)
            // A size change during the copy means the map was modified elsewhere, so the insert is
            // aborted.
            if (oldSize != size) {
                throw ConcurrentModificationException()
            }
        }

        // Shifts entries from insertIndex onward one place right to open a gap; in keysAndValues
        // each shift moves both key and value slots.
        if (insertIndex < oldSize) {
            val shiftTo = insertIndex + 1
            hashes.copyInto(hashes, shiftTo, insertIndex, oldSize)
            keysAndValues.copyInto(keysAndValues, shiftTo shl 1, insertIndex shl 1, size shl 1)
        }

        var currentSize = size
        // Writes only if size is unchanged since the search and the gap lies inside the arrays;
        // otherwise ConcurrentModificationException is thrown.
        if (oldSize == currentSize) {
            if (insertIndex < hashes.size) {
                hashes[insertIndex] = hash
                val keyIndex = insertIndex shl 1
                keysAndValues[keyIndex] = key
                keysAndValues[keyIndex + 1] = value
                size = ++currentSize
                return null
            }
        }
        throw ConcurrentModificationException()
    }

    override fun hashCode(): Int {
        val hashArray = hashes
        val entries = keysAndValues
        val count = size
        var valueIndex = 1
        var index = 0
        var result = 0

        while (index < count) {
            val value = entries[valueIndex]
            val hash = hashArray[index]
            // Each entry adds its value hash XOR its stored key hash, so the sum does not depend
            // on entry order; null keys and null values contribute 0.
            result += (value?.hashCode() ?: 0) xor hash
            index++
            valueIndex += 2
        }

        return result
    }

    fun valueAt(index: Int): V {
        return keysAndValues[(index shl 1) + 1] as V
    }

    override fun toString(): String {
        if (isEmpty()) {
            return "{}"
        }

        val builder = StringBuilder(size * 28)
        builder.append('{')
        val count = size
        for (i in 0 until count) {
            if (i > 0) {
                builder.append(", ")
            }
            val key = keyAt(i)
            // Appending the map itself would recurse back into toString, so a placeholder is
            // printed instead.
            if (key !== this) {
                builder.append(key)
            } else {
                builder.append("(this Map)")
            }
            builder.append('=')
            val value = valueAt(i)
            if (value !== this) {
                builder.append(value)
            } else {
                builder.append("(this Map)")
            }
        }
        return builder.append('}').toString()
    }
}
