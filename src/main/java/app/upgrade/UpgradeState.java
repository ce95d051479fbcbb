package app.upgrade;

import core.UpgradeObserver;

public class UpgradeState implements UpgradeObserver {
    public static boolean enabled;
}
