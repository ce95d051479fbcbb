/*
 * Volatile, so a value written on one thread is seen by readers on other threads; null means not
 * computed yet.
 */
package cache

/**
 * The device id computed once per process by app.util.DeviceIdHelper, which every reader of the id
 * goes through (the report SDK, the requests, the about tab, the log upload).
 */
object DeviceIdCache {
    @JvmStatic
    @Volatile
    var uniqueId: String? = null
}
