// Stand-in for the Baidu location SDK (not served on Maven Central): one located position.
package com.baidu.location;

public class BDLocation {

    private final String city;
    private final double latitude;
    private final double longitude;

    BDLocation(String city, double latitude, double longitude) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * @return the city name, or null when the request did not ask for the address
     */
    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
