/*
 * Carries one upgrade check's outcome. The constructor sets success and error, and response and
 * hasUpgrade are set afterwards through their setters.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.BaseBean;

/**
 * The result of the upgrade check: whether the request succeeded, its error, the server's response
 * and whether that response offers a version above the app's.
 */
public class UpgradeBean extends BaseBean {
    public boolean success;
    /**
     * Null until setResponse is called.
     */
    public Response response;
    public Exception error;
    /**
     * False until setHasUpgrade is called, and hasUpgrade() returns it directly.
     */
    public boolean hasUpgrade;

    public UpgradeBean(final boolean success, final Exception error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public Exception getError() {
        return error;
    }

    @Override
    public boolean hasUpgrade() {
        return hasUpgrade;
    }

    public void setHasUpgrade(boolean hasUpgrade) {
        this.hasUpgrade = hasUpgrade;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
