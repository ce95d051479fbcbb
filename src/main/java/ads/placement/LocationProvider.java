/*
 * Supplies a Location on demand through one method.
 */
package ads.placement;

import android.location.Location;

public interface LocationProvider {

	Location getLocation();
}
