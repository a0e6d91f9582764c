// Stand-in for the Baidu location SDK (native): one location fix and its address.
package com.baidu.location;

/**
 * A plain holder: each getter returns only what its setter stored, so unset strings are null and
 * unset numbers are 0.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private double altitude;
    private float direction;
    private float radius;
    private int locType;
    private int satelliteNumber;
    private int mockGpsProbability;
    private int mockGpsStrategy;
    private String time;
    private String province;
    private String city;
    private String district;
    private String street;
    private String buildingName;
    private String addrStr;
    private String adCode;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public int getSatelliteNumber() { return satelliteNumber; }
    public void setSatelliteNumber(int satelliteNumber) { this.satelliteNumber = satelliteNumber; }
    public int getMockGpsProbability() { return mockGpsProbability; }
    public void setMockGpsProbability(int mockGpsProbability) { this.mockGpsProbability = mockGpsProbability; }
    public int getMockGpsStrategy() { return mockGpsStrategy; }
    public void setMockGpsStrategy(int mockGpsStrategy) { this.mockGpsStrategy = mockGpsStrategy; }
    /** "yyyy-MM-dd HH:mm:ss" */
    public String getTime() { return time; }
    /**
     * Nothing here checks the text against the format named on the getter; any string is kept as
     * given.
     */
    public void setTime(String time) { this.time = time; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getBuildingName() { return buildingName; }
    public void setBuildingName(String buildingName) { this.buildingName = buildingName; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
}
