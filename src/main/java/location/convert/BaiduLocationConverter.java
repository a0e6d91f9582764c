/*
 * Turns a Baidu BDLocation fix into the app's YZJLocation, and maps Baidu location types to
 * readable Chinese messages. Address fields and a derived feature name are filled only when
 * withAddress is set. Bearing, accuracy, type, a mock flag, a parsed time, area code, altitude and
 * satellite count are always copied. getErrorMessage reports each type to LocationManager2 before
 * returning text.
 */
package location.convert;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.galvonex.location.data.YZJLocation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util2.StringUtils;

import location2.LocationManager2;

public class BaiduLocationConverter {
    /**
     * One static formatter shared by all conversions; the English locale keeps numeric parsing
     * independent of the device locale.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public static YZJLocation toYZJLocation(BDLocation bdLocation, boolean withAddress) {
        YZJLocation yzjLocation = new YZJLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
        if (withAddress) {
            yzjLocation.setCity(bdLocation.getCity());
            yzjLocation.setProvince(bdLocation.getProvince());
            yzjLocation.setDistrict(bdLocation.getDistrict());
            yzjLocation.setStreet(bdLocation.getStreet());

            String cityStr = bdLocation.getCity();
            String areaStr = bdLocation.getDistrict();
            String streetStr = bdLocation.getStreet();
            // The feature name uses the same rule as the AMap converter: the building name if
            // non-empty, otherwise city plus district plus street, with nulls treated as empty.
            String addStr = StringUtils.nullToEmpty(cityStr) + StringUtils.nullToEmpty(areaStr) + StringUtils.nullToEmpty(streetStr);

            String buildingName = StringUtils.nullToEmpty(bdLocation.getBuildingName());
            String featureStr = !TextUtils.isEmpty(buildingName) ? buildingName : addStr;
            yzjLocation.setFeatureName(featureStr);
            yzjLocation.setAddress(bdLocation.getAddrStr());
        }
        yzjLocation.setDirection(bdLocation.getDirection());
        yzjLocation.setAccuracy(bdLocation.getRadius());
        yzjLocation.setSourceType(bdLocation.getLocType());

        // Both conditions must hold: probability 3 with strategy 0 is not marked mock, but
        // probability 4 with strategy 1 is.
        boolean mock = bdLocation.getMockGpsProbability() >= 3
                && bdLocation.getMockGpsStrategy() > 0;
        yzjLocation.setMock(mock);
        if (mock) {
            yzjLocation.setMockDesc("BDUnity mockDesc,mockGpsProbability=" + bdLocation.getMockGpsProbability() + ",mockGpsStrategy=" + bdLocation.getMockGpsStrategy());
        }

        // An empty or unparsable time string leaves the time unset instead of failing the
        // conversion.
        try {
            String timeStr = bdLocation.getTime();//时间
            if (!TextUtils.isEmpty(timeStr)) {
                Date date = timeFormat.parse(timeStr);
                yzjLocation.setTime(date.getTime());
            }
        } catch (Exception e) {
        }

        yzjLocation.setAdCode(bdLocation.getAdCode());
        yzjLocation.setAltitude(bdLocation.getAltitude());
        yzjLocation.setSatelliteNumber(bdLocation.getSatelliteNumber());
        return yzjLocation;
    }

    /**
     * Reports the constant 2 with the type first. The table mixes success types such as 61 and 161
     * with failure types, so a returned message does not by itself mean failure.
     */
    public static String getErrorMessage(int locationType) {
        LocationManager2.notifyResult(2, locationType);
        if (locationType == 61) {
            return "GPS定位结果，GPS定位成功";
        }
        if (locationType == 161) {
            return "网络定位结果，网络定位成功";
        }
        if (locationType == 66) {
            return "离线定位结果，离线定位成功";
        }
        if (locationType == 65) {
            return "缓存定位结果，缓存定位成功";
        }
        // Types 0 and 63 give the same network-failure message.
        if (locationType == 0) {
            return "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网";
        }
        if (locationType == 63) {
            return "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网";
        }
        if (locationType == 167) {
            return "server定位失败，没有对应的位置信息";
        }
        if (locationType == 62) {
            return "无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型， 一般关闭飞行模式或者打开wifi就可以再次定位成功";
        }
        if (locationType == 505) {
            return "server校验KEY失败，请确认KEY合法";
        }
        if (locationType == 67) {
            return "离线定位失败结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果";
        }
        if (locationType == 68) {
            return "离线定位成功结果，已取消";
        }
        if (locationType == 162) {
            return "server解密定位请求失败，请检查SO文件是否加载正常";
        }
        // Any type not listed, for example 506, gives "未知错误".
        return "未知错误";
    }
}
