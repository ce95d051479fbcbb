/*
 * Single hook that takes a Context to set up a mediation component.
 */
package ads.mediation;

import android.content.Context;

public interface MediationInitializer {
    void initialize(Context context);
}
