/*
 * Reports a fixed mock position synchronously on start, through onLocationConverted, with id
 * "mock", type -1 and the current time in milliseconds as text.
 */
package location

import android.content.Context
import com.quamedex.dofunweather.model.LocationDataBean
import mock.MockLocations

class MockLocationSource(context: Context) : LocationSource() {
    override fun start() {
        val bean = LocationDataBean(
            "mock",
            -1,
            MockLocations.latitude,
            MockLocations.longitude,
            "${System.currentTimeMillis()}"
        )
        for (listener in listeners) {
            listener.onLocationConverted(bean);
        }
    }

    /**
     * Nothing to stop, because start does no ongoing work.
     */
    override fun stop() {
    }

}
