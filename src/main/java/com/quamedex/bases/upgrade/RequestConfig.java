/*
 * Supplies the URLs and ids that upgrade requests and result reports use.
 */
package com.quamedex.bases.upgrade;

public interface RequestConfig {

    /**
     * 获取更新地址
     *
     * @return 地址
     */
    String getResultUrl();

    String getCheckUrl();

    String getStrategyId();

    String getCid();

    String getOriginFlag();
}
