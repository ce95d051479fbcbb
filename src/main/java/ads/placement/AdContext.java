/*
 * Holds an ad, the manager handling it and a location as final fields fixed at construction, and
 * can be used wherever an AdHost is expected.
 */
package ads.placement;

import android.location.Location;

import com.quamedex.bases.ad.AdBean;
import com.quamedex.bases.ad.AdMgr;

public class AdContext implements AdHost {

	public final AdBean advert;
	public final AdMgr adManager;
	public final Location location;

	public AdContext(AdBean advert, AdMgr adManager, Location location) {
		this.advert = advert;
		this.adManager = adManager;
		this.location = location;
	}
}
