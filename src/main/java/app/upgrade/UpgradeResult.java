package app.upgrade;

import androidx.fragment.app.j0_2;

public class UpgradeResult {
    public boolean success;
    public j0_2 response;
    public Exception error;
    public boolean hasUpgrade;
    public UpgradeResult(final boolean success, final Exception error) {
        this.success = success;
        this.error = error;
    }
}
