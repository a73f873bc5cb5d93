/*
 * Carries a chosen city's name and id. The constructor takes the name first, the reverse of
 * HotCityJson's id-then-name field order, and because both are strings, swapped arguments compile
 * silently.
 */
package com.eltator.world.entity.tab.event;

/**
 * 选择城市
 */
public class SelectCityEvent {

    private String cityName;
    private String cityId;

    public SelectCityEvent(String cityName, String cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
