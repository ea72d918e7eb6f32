/*
 * Holds two temperature values, a weather name and a weather URL, all kept as strings exactly as
 * set; the getters return null when unset.
 */
package com.lordetor.builder.model;

public class ProjectWeatherModel {

    /**
     * Temperatures are strings, so any numeric comparison needs parsing first.
     */
    private String Temp1;
    private String Temp2;
    private String WeatherName;
    private String WeatherUrl;

    public String getTemp1() {
        return Temp1;
    }

    public void setTemp1(String Temp1) {
        this.Temp1 = Temp1;
    }

    public String getTemp2() {
        return Temp2;
    }

    public void setTemp2(String Temp2) {
        this.Temp2 = Temp2;
    }

    public String getWeatherName() {
        return WeatherName;
    }

    public void setWeatherName(String WeatherName) {
        this.WeatherName = WeatherName;
    }

    public String getWeatherUrl() {
        return WeatherUrl;
    }

    public void setWeatherUrl(String WeatherUrl) {
        this.WeatherUrl = WeatherUrl;
    }
}
