/*
 * Base for location providers that keeps the listener set; subclasses implement start and stop.
 */
package location

abstract class LocationSource {
    val listeners: HashSet<LocationListener> = HashSet()

    fun removeListener(listener: LocationListener) {
        listeners.remove(listener)
    }

    abstract fun start()
    abstract fun stop()

}
