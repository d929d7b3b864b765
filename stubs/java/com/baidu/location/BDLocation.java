// Stand-in for the Baidu location SDK (com.baidu.location): one location result.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNoFix = 62;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeNoFix;
    private String locTypeDescription;
    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;

    public BDLocation() {
    }

    BDLocation(int locType, String description) {
        this.locType = locType;
        this.locTypeDescription = description;
    }

    public int getLocType() { return locType; }

    public String getLocTypeDescription() { return locTypeDescription; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getCountry() { return country; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getStreet() { return street; }
}
