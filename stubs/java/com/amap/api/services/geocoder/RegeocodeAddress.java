// Stand-in for the AMap search SDK (needs AMap's servers): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private String province;
    private String city;
    private String district;
    private String building;
    private String formatAddress;
    private StreetNumber streetNumber;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /**
     * GeocodeSearch in this stub never sets this, so it gives null and callers must check it
     * before reading the street.
     */
    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(StreetNumber streetNumber) {
        this.streetNumber = streetNumber;
    }
}
