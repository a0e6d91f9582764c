// Stand-in for the AMap search SDK (needs AMap's servers): the street part of an address.
package com.amap.api.services.geocoder;

public class StreetNumber {

    private String street;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
