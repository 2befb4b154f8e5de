// Stands in for the Baidu location SDK's BDLocation: one fix as the framework's LocationManager gave it (WGS84, no
// conversion). locType: 61 satellite fix, 161 network fix, 62 no fix.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String coorType;
    private final int locType;

    BDLocation(double latitude, double longitude, float radius, String coorType, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.coorType = coorType;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }
}
