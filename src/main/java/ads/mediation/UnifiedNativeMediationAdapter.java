/*
 * Deprecated native request contract that adds extras, flags for what was requested, and two
 * native option getters.
 */
package ads.mediation;

import java.util.Map;

import nativead.NativeAdOptions;
import request.NativeAdRequestOptions;

@Deprecated
public interface UnifiedNativeMediationAdapter extends MediationRequest {
    Map getExtras();

    boolean isCustomRequested();

    boolean isUnifiedNativeAdRequested();

    @Deprecated
    NativeAdOptions getNativeAdOptions();

    NativeAdRequestOptions getNativeAdRequestOptions();
}
