/*
 * Receives the result of an upgrade check as a BaseBean.
 */
package com.quamedex.bases.upgrade;

public interface ResultListener {
    void onResult(BaseBean baseBean);
}
