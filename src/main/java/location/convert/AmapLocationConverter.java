/*
 * Turns an AMap location fix into the app's YZJLocation, optionally with address fields. It can
 * later overlay a reverse-geocoded address onto that object, and it maps AMap error codes to
 * readable Chinese messages. toYZJLocation always copies coordinates, bearing, time, accuracy,
 * type, area code, altitude, satellites and a mock flag. applyAddress edits the given YZJLocation
 * in place and returns the same object. getErrorMessage also reports each code to LocationManager2
 * before returning text.
 */
package location.convert;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.galvonex.location.data.YZJLocation;

import app.util2.StringUtils;

import location2.LocationManager2;

public class AmapLocationConverter {
    public static YZJLocation toYZJLocation(AMapLocation amapLocation, boolean withAddress) {
        YZJLocation yzjLocation = new YZJLocation(amapLocation.getLatitude(), amapLocation.getLongitude());
        // Without withAddress, the province, city, district, street, feature name and address are
        // left at YZJLocation's defaults.
        if (withAddress) {
            yzjLocation.setProvince(amapLocation.getProvince());
            yzjLocation.setCity(amapLocation.getCity());
            yzjLocation.setDistrict(amapLocation.getDistrict());
            yzjLocation.setStreet(amapLocation.getStreet());
            yzjLocation.setFeatureName((amapLocation.getPoiName()));
            yzjLocation.setAddress(amapLocation.getAddress());
        }
        yzjLocation.setDirection(amapLocation.getBearing());
        yzjLocation.setTime(amapLocation.getTime());
        yzjLocation.setAccuracy(amapLocation.getAccuracy());
        yzjLocation.setSourceType(amapLocation.getLocationType());
        yzjLocation.setAdCode(amapLocation.getAdCode());
        yzjLocation.setAltitude(amapLocation.getAltitude());
        yzjLocation.setSatelliteNumber(amapLocation.getSatellites());
        // A fix counts as mock if either AMap check says so, and the description records both
        // values.
        boolean mock = amapLocation.isFromMockProvider()
                || amapLocation.isMock();
        yzjLocation.setMock(mock);
        if (mock) {
            yzjLocation.setMockDesc("GDUnity mockDesc,isFromMockProvider=" + amapLocation.isFromMockProvider() + ",isMock=" + amapLocation.isMock());
        }
        return yzjLocation;
    }

    /**
     * 应用一个生成的地址
     */
    public static YZJLocation applyAddress(RegeocodeAddress regeocodeAddress, YZJLocation yzjLocation) {
        // A null geocode result returns the location untouched. A null location returns null.
        if (regeocodeAddress == null) {
            return yzjLocation;
        }
        if (yzjLocation == null) {
            return yzjLocation;
        }
        String provinceStr = regeocodeAddress.getProvince();
        String cityStr = regeocodeAddress.getCity();
        String areaStr = regeocodeAddress.getDistrict();
        String streetStr = null;
        // The street stays null when the geocode has no street-number part.
        if (regeocodeAddress.getStreetNumber() != null) {
            streetStr = regeocodeAddress.getStreetNumber().getStreet();
        }
        String building = regeocodeAddress.getBuilding();

        yzjLocation.setProvince(provinceStr);
        yzjLocation.setCity(cityStr);
        yzjLocation.setDistrict(areaStr);
        yzjLocation.setStreet(streetStr);
        if (!StringUtils.isEmpty(regeocodeAddress.getFormatAddress())) {
            yzjLocation.setAddress(regeocodeAddress.getFormatAddress());
        }

        // With city "C", district "D", a null street and province "P", addStr is "CD" and fullAdd
        // is "PCD".
        String addStr = StringUtils.nullToEmpty(cityStr) + StringUtils.nullToEmpty(areaStr) + StringUtils.nullToEmpty(streetStr);
        String buildingStr = StringUtils.nullToEmpty(building);
        String fullAdd = StringUtils.nullToEmpty(provinceStr) + addStr;
        // The building name wins when present; otherwise the city, district and street string is
        // the feature name.
        String featureStr = !TextUtils.isEmpty(buildingStr) ? buildingStr : addStr;
        yzjLocation.setFeatureName(featureStr);

        // The formatted address is used when non-empty. Otherwise the address becomes fullAdd, so
        // an earlier address from toYZJLocation is overwritten.
        if (!StringUtils.isEmpty(regeocodeAddress.getFormatAddress()))
            yzjLocation.setAddress(regeocodeAddress.getFormatAddress());
        else
            yzjLocation.setAddress(fullAdd);
        return yzjLocation;
    }

    public static String getErrorMessage(int errorCode) {
        // Reports the constant 1 with the code before choosing text, so every call is recorded,
        // known code or not.
        LocationManager2.notifyResult(1, errorCode);
        if (errorCode == 1) {
            return "一些重要参数为空,如context,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }
        if (errorCode == 2) {
            return "定位失败，由于设备仅扫描到单个wifi，不能精准的计算出位置信息";
        }
        if (errorCode == 3) {
            return "获取到的请求参数为空，可能获取过程中出现异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }
        if (errorCode == 4) {
            return "网络连接异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }
        if (errorCode == 5) {
            return "解析XML出错,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }
        if (errorCode == 6) {
            return "定位结果错误,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }
        if (errorCode == 7) {
            return "KEY错误,可以通过AMapLocation.getLocationDetail()获取详细信息来跟注册的KEY信息进行对照";
        }
        if (errorCode == 8) {
            return "初始化异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }
        // Codes 8 and 9 share the same message.
        if (errorCode == 9) {
            return "初始化异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
        }
        if (errorCode == 10) {
            return "定位服务启动失败，请检查是否配置service并且manifest中service标签是否配置在application标签内";
        }
        if (errorCode == 11) {
            return "错误的基站信息，请检查是否安装SIM卡";
        }
        if (errorCode == 12) {
            return "缺少定位权限,请检查是否配置定位权限,并在安全软件和设置中给应用打开定位权限";
        }
        if (errorCode == 13) {
            return "网络定位失败，请检查设备是否插入sim卡、开启移动网络或开启了wifi模块";
        }
        if (errorCode == 14) {
            return "卫星定位失败，可用卫星数不足";
        }
        if (errorCode == 15) {
            return "定位位置可能被模拟";
        }
        // Codes 16 and 17, and any code not listed, fall through to "未知错误".
        if (errorCode == 18) {
            return "定位失败，飞行模式下关闭了WIFI开关，请关闭飞行模式或者打开WIFI开关";
        }
        if (errorCode == 19) {
            return "定位失败，没有检查到SIM卡，并且关闭了WIFI开关，请打开WIFI开关或者插入SIM卡";
        }
        return "未知错误";
    }
}
