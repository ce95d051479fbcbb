/*
 * Deprecated callbacks for an interstitial mediation adapter, each receiving the adapter that
 * raised the event. Load failure has two overloads, and the integer-code form is itself deprecated
 * beside the AdError form.
 */
package ads.mediation;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

import ads.AdError;

@Deprecated
public interface InterstitialAdListener {
    void onAdClosed(MediationInterstitialAdapter adapter);

    @Deprecated
    void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode);

    void onAdFailedToLoad(MediationInterstitialAdapter adapter, AdError error);

    void onAdLoaded(MediationInterstitialAdapter adapter);

    void onAdOpened(MediationInterstitialAdapter adapter);
}
