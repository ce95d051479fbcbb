/*
 * Insertion-ordered map, so keys keep the order they were put in; build returns this live map, not
 * a copy.
 */
package network

/** The body parameters of a config request, sent as one JSON object. */
class RequestParam {
    val params = LinkedHashMap<String, Any?>()

    fun build(): Map<String, Any?> = params
}
