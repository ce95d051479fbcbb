/*
 * Decides whether an upgrade result may show the dialog. Forced sessions and forced packages
 * always can; otherwise only a found upgrade can, and only until markPopped has been called once.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.BaseBean;
import com.quamedex.bases.upgrade.UpgradePopPolicy;
import com.quamedex.bases.upgrade.UpgradeSession;

public class DefaultUpgradePopPolicy implements UpgradePopPolicy {

    /**
     * Static, so one pop is shared by all policy instances while the class stays loaded.
     */
    private static boolean hasPopped = false;

    @Override
    public boolean canPop(UpgradeSession session, BaseBean upgradeBean) {
        UpgradeBean bean = (UpgradeBean) upgradeBean;
        if (session.isForced()) {
            return true;
        }

        if (bean.getResponse() != null && bean.getResponse().getBean() != null && bean.getResponse().getBean().isForce()) {
            return true;
        }

        if (!upgradeBean.hasUpgrade()) {
            return false;
        }

        return !hasPopped;
    }

    @Override
    public void markPopped() {
        hasPopped = true;
    }
}
