/*
 * Supplies the single View that represents an ad.
 */
package ads.mediation;

import android.view.View;

public interface ViewProvider {
    View getView();
}
