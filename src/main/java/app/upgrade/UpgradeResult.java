/*
 * Passes the request-success flag and any error to UpgradeBean unchanged.
 */
package app.upgrade;

import com.quamedex.bases.upgrade.impl.universal.UpgradeBean;

public class UpgradeResult extends UpgradeBean {
    public UpgradeResult(final boolean success, final Exception error) {
        super(success, error);
    }
}
