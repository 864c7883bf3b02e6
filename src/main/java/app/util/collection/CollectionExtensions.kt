package app.util.collection

/**
 * Compares as sets: [1, 1, 2] matches [2, 1], and a null candidate gives false.
 */
fun <T> List<T>.containsSameElementsIgnoringFrequencyAndDuplicateElements(candidate: List<T>?): Boolean {
    return candidate?.let { HashSet(this) == HashSet(it) } ?: false
}
/**
 * Replaces only the first match and stops; returns false when nothing matches.
 */
fun <T> MutableList<T>.swapFirst(predicate: (T) -> Boolean, newElement: T): Boolean {
    for ((index, element) in withIndex()) {
        if (predicate(element)) {
            set(index, newElement)
            return true
        }
    }
    return false
}
// Keeps only the entries whose key and value are both non-null.
@Suppress("UNCHECKED_CAST")
fun <K, V> Map<out K?, V?>.filterNotNull(): Map<K, V> {
    // The unchecked cast relies on the filter having removed every null key and value.
    return filter { entry -> entry.key != null && entry.value != null } as Map<K, V>
}
fun <T> isNotNullOrEmpty(collection: Collection<T>?): Boolean {
     	return collection != null && collection.isNotEmpty()
}

/** The receiver form that most callers use. */
@JvmName("isNotNullOrEmptyReceiver")
fun <T> Collection<T>?.isNotNullOrEmpty(): Boolean = isNotNullOrEmpty(this)
