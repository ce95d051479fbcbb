/*
 * Mutable holder for one native ad's assets, filled by assigning the public fields directly.
 * Subclasses override trackView to hook the rendered views.
 */
package ads.mediation;

import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Map;

import nativead.NativeImage;

public abstract class NativeAdMapper {
    public String headline;
    public List images;
    public String body;
    public NativeImage icon;
    public String callToAction;
    public String advertiser;
    /**
     * Created eagerly, so extras is non-null unless a caller reassigns it.
     */
    public Bundle extras = new Bundle();
    public Double starRating;
    public String store;
    public String price;
    public boolean overrideImpressionRecording;
    public boolean overrideClickHandling;
    public com.google.android.gms.ads.c_2 adChoicesInfo;
    public Object mappedAd;

    /**
     * Does nothing by default; it receives the root view plus two maps of asset views keyed by
     * string, split into clickable and non-clickable sets.
     */
    public void trackView(View view, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
    }

}
