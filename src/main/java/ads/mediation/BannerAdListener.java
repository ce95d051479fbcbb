/*
 * Deprecated callbacks through which a banner mediation adapter reports clicks, opens, closes,
 * loads, load failures and custom events, passing itself first so one listener can serve several
 * adapters.
 */
package ads.mediation;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

import ads.AdError;

@Deprecated
public interface BannerAdListener {
    void onAdClicked(MediationBannerAdapter adapter);

    void onAdClosed(MediationBannerAdapter adapter);

    void onAdFailedToLoad(MediationBannerAdapter adapter, AdError error);

    void onAdLoaded(MediationBannerAdapter adapter);

    void onAdOpened(MediationBannerAdapter adapter);

    void onAdCustomEvent(MediationBannerAdapter adapter, String className, String data);
}
