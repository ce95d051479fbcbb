/*
 * Holds one stored city row as a mutable id and name pair, with an empty constructor plus one that
 * sets both fields at once.
 */
package com.quamedex.dofunweather.bean;

/** greenDAO entity of the CITY_BEAN table (CityBeanDao): cityName is "name-pinyin" once imported. */
public class CityBean {
    /**
     * Boxed, so the id can be null, which a primitive long could not be.
     */
    private Long id;
    private String cityName;

    public CityBean() {
    }

    public CityBean(Long id, String cityName) {
        this.id = id;
        this.cityName = cityName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
