/*
 * Adds a process-wide static enabled flag to the default pop policy.
 */
package app.upgrade;

import com.quamedex.bases.upgrade.impl.universal.DefaultUpgradePopPolicy;

public class UpgradeState extends DefaultUpgradePopPolicy {
    public static boolean enabled;
}
