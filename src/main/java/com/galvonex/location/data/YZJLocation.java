/*
 * Serializable location value object holding coordinates, address parts, accuracy, direction,
 * time, mock flag and source details, all filled through setters. The static kdLocationToJson pair
 * turns it into a JSONObject. Latitude, longitude and accuracy are always written, and the address
 * fields are optional.
 */
package com.galvonex.location.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置信息实体类
 */
public class YZJLocation implements Serializable, IProguardKeeper {
    /**
     * 经度
     */
    private double longitude;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 省
     */
    private String province;
    /**
     * 市
     */
    private String city;
    /**
     * 区
     */
    private String district;
    /**
     * 街道/周边
     */
    private String street;
    /**
     * 名称
     */
    private String featureName;
    /**
     * 具体地址
     */
    private String address;
    /**
     * 手机方向
     */
    private float direction;
    /**
     * 定位时间
     */
    private long time;
    /**
     * Exported under the "accuracy" key. No range is enforced on it.
     */
    private float accuracy;


    /**
     * 是否虚拟定位信息
     */
    private boolean isMock;
    /**
     * 虚拟定位原因描述
     */
    private String mockDesc;

    /**
     * 定位信息的来源
     */
    private int sourceType;

    /**
     * Like altitude, satelliteNumber and mockDesc, it is left out of both toString and the JSON
     * output.
     */
    private String adCode;

    /**
     * 海拔高度信息
     */
    private double altitude;

    /**
     * 卫星数量
     */
    private int satelliteNumber;

    /**
     * Numeric fields stay 0, strings stay null and isMock stays false until the setters are
     * called.
     */
    public YZJLocation() {
    }

    /**
     * 仅作为纬度和经度的载体.
     */
    public YZJLocation(double lat, double lng) {
        // Latitude comes first in the argument order; every other field keeps its default.
        latitude = lat;
        longitude = lng;
    }

    /**
     * 为JSONObject填充latitude,longitude,accuracy,和详细地址信息
     */
    public static JSONObject kdLocationToJson(YZJLocation location) throws JSONException {
        // Same as calling the two-argument form with isPut true, so the address fields are
        // included.
        return kdLocationToJson(location, true);
    }

    /**
     * With isPut false only three keys are written. For example, latitude 30.5 and longitude 114.3
     * give {"latitude":30.5,"longitude":114.3,"accuracy":...}. A null location throws
     * NullPointerException.
     */
    public static JSONObject kdLocationToJson(YZJLocation location, boolean isPut) throws JSONException {

        JSONObject object = new JSONObject();
        // JSONObject.put rejects NaN or infinite doubles with JSONException, so unset-but-invalid
        // coordinates abort the whole conversion.
        object.put("latitude", location.getLatitude());
        object.put("longitude", location.getLongitude());
        object.put("accuracy", location.getAccuracy());

        if (isPut) {
            // Both "address" and "name" carry featureName, while the full address goes under
            // "addressdetail". On Android's JSONObject, a null value removes the key, so unset
            // strings are simply absent.
            object.put("address", location.getFeatureName());
            object.put("addressdetail", location.getAddress());
            object.put("province", location.getProvince());
            object.put("city", location.getCity());
            object.put("district", location.getDistrict());
            object.put("name", location.getFeatureName());
            object.put("direction", location.getDirection());
        }
        return object;
    }

    /**
     * Same effect as the two-argument constructor, applied to an existing instance.
     */
    public void setLocation(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * Latitude first, joined by a comma with no space. For example, 30.5 and 114.3 give
     * "30.5,114.3".
     */
    public String getAsLatLongString() {
        return Double.toString(latitude) + "," + Double.toString(longitude);
    }

    public String getCity() {
        return city;
    }

    public float getDirection() {
        return direction;
    }

    public String getDistrict() {
        return district;
    }

    public String getFeatureName() {
        return featureName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMockDesc() {
        return mockDesc;
    }

    public String getProvince() {
        return province;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }


    /**
     * 获取定位信息来源
     *
     * @return 信息来源
     */
    public int getSourceType() {
        return sourceType;
    }

    public String getStreet() {
        return street;
    }

    public long getTime() {
        return time;
    }

    /**
     * 是否虚拟定位.
     *
     * @return true isMock.
     */
    public boolean isMock() {
        return isMock;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAdCode(String adcode) {
        this.adCode = adcode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMock(boolean mock) {
        isMock = mock;
    }

    public void setMockDesc(String mockDesc) {
        this.mockDesc = mockDesc;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    /**
     * 设置定位信息来源
     *
     * @param sourceType 信息来源类型
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Only part of the fields are printed; adCode, altitude, satelliteNumber and mockDesc are
        // omitted.
        return "YZJLocation{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", featureName='" + featureName + '\'' +
                ", address='" + address + '\'' +
                ", direction=" + direction +
                ", time=" + time +
                ", accuracy=" + accuracy +
                ", isMock=" + isMock +
                ", sourceType=" + sourceType +
                '}';
    }
}
