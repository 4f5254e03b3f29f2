/*
 * Process-wide store of the current city and coordinates. Other screens, such as the address
 * picker, read it.
 */
package com.valleto.qingchao.manager;

/**
 * 当前位置（城市、经纬度）
 */
public class MyLocationManager {
    private static final MyLocationManager INSTANCE = new MyLocationManager();
    /**
     * city starts as "" and not null. Latitude and longitude read as 0 until their setters run.
     */
    public String city = "";
    private String address;
    private double latitude, longitude;

    public static MyLocationManager getInstance() {
        return INSTANCE;
    }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAddress() { return address; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
