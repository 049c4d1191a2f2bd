// Stand-in for the AMap location SDK (a device): one answer of the device, either a fix
// (error code 0) or a failure (non-zero error code with its info).
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String address;

    /**
     * A fix. city and address are null when the option did not ask for an address.
     */
    AMapLocation(double latitude, double longitude, String city, String address) {
        this.errorCode = 0;
        this.errorInfo = "success";
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
    }

    /**
     * A failure: no coordinates, no address.
     */
    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = 0;
        this.longitude = 0;
        this.city = null;
        this.address = null;
    }

    /** 0 for a fix, anything else for a failure. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    /** The readable description of the place: the address. */
    public String getDescription() {
        return address;
    }
}
