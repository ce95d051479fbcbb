/*
 * Contract for deciding whether the upgrade dialog may show, and for recording that it did.
 */
package com.quamedex.bases.upgrade;

/**
 * Decides whether the upgrade dialog may pop for a result, and learns when it has popped.
 */
public interface UpgradePopPolicy {
    boolean canPop(UpgradeSession session, BaseBean upgradeBean);

    void markPopped();
}
