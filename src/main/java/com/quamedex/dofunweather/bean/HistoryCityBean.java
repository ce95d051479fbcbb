/*
 * Plain entity for one row of city history: a nullable id and a name, which HistoryCityBeanDao
 * maps to the ID and HISTORY_CITY_NAME columns.
 */
package com.quamedex.dofunweather.bean;

public class HistoryCityBean {
    /**
     * Boxed so it can be null before insert; the DAO then leaves the key to SQLite and writes the
     * generated row id back here.
     */
    private Long id;
    private String historyCityName;

    public HistoryCityBean() {
    }

    public HistoryCityBean(Long id) {
        this.id = id;
    }

    public HistoryCityBean(Long id, String historyCityName) {
        this.id = id;
        this.historyCityName = historyCityName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistoryCityName() {
        return historyCityName;
    }

    public void setHistoryCityName(String historyCityName) {
        this.historyCityName = historyCityName;
    }
}
