/*
 * Plain holder for a city's ids, name and code, tied to a state through stateId.
 */
package com.welmero.sbregistration.models;

public class City {

    private Long     stateId;
    private Long     cityId;
    private String  cityName;
    private Long      code;

    public Long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public Long getCode() {
        return code;
    }

    public Long getStateId() {
        return stateId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public void setStateId(Long stateId) {
        this.stateId = stateId;
    }

    /**
     * Returns just the city name, so a City shown as text displays that name, or null if it was
     * never set.
     */
    @Override
    public String toString() {
        return cityName;
    }
}
