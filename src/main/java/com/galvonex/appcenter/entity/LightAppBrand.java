package com.galvonex.appcenter.entity;

import java.io.Serializable;

/**
 * A brand's page of light apps: its id, name, banner, and how its apps are listed
 * (underlineType 0 as a category, otherwise as the app center with the banner).
 */
public class LightAppBrand implements Serializable {

    public String brandId;
    public String brandName;
    public String bannerPath;
    public int underlineType;
}
