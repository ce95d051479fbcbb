/*
 * Deprecated callbacks for a native mediation adapter, each receiving the adapter as its first
 * argument. Loading is reported either with a NativeAdMapper holding the assets or with a
 * UnifiedNativeAd, which also carries custom clicks identified by an asset-name string.
 */
package ads.mediation;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;

import ads.AdError;
import nativead.UnifiedNativeAd;

@Deprecated
public interface NativeAdListener {
    void onAdClicked(MediationNativeAdapter adapter);

    void onAdClosed(MediationNativeAdapter adapter);

    void onAdFailedToLoad(MediationNativeAdapter adapter, AdError error);

    void onAdImpression(MediationNativeAdapter adapter);

    void onAdLoaded(MediationNativeAdapter adapter, NativeAdMapper mapper);

    void onAdOpened(MediationNativeAdapter adapter);

    void onUnifiedNativeAdLoaded(MediationNativeAdapter adapter, UnifiedNativeAd ad);

    void onUnifiedNativeAdCustomClick(MediationNativeAdapter adapter, UnifiedNativeAd ad, String assetName);
}
