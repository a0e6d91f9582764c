/*
 * Checks the AMap and Baidu converters that turn SDK results into YZJLocation. It covers how a
 * reverse-geocoded address sets the feature name and address, how each SDK's mock signal is read,
 * and how error codes map to messages.
 */
package location.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.baidu.location.BDLocation;
import com.galvonex.location.data.YZJLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationConverterTest {

    @Test
    public void geocodedAddressNamesTheBuildingElseTheStreetPartsAndFallsBackToTheProvince() {
        RegeocodeAddress address = new RegeocodeAddress();
        address.setProvince("Zhejiang");
        address.setCity("Hangzhou");
        address.setDistrict("Xihu");
        // With no building or formatted address, the feature name joins city and district,
        // "HangzhouXihu". The address adds the province in front, with no separators.
        YZJLocation location = AmapLocationConverter.applyAddress(address, new YZJLocation(30.2, 120.1));
        assertEquals("HangzhouXihu", location.getFeatureName());
        assertEquals("ZhejiangHangzhouXihu", location.getAddress());

        // Once a building and a formatted address exist, they replace the joined parts on the same
        // location object.
        address.setBuilding("Tower A");
        address.setFormatAddress("1 Lake Rd");
        AmapLocationConverter.applyAddress(address, location);
        assertEquals("Tower A", location.getFeatureName());
        assertEquals("1 Lake Rd", location.getAddress());
    }

    @Test
    public void mockFixesAreMarkedByEitherSdksOwnRule() {
        AMapLocation amap = new AMapLocation("gps");
        // AMap's own mock flag carries straight through to isMock.
        amap.setMock(true);
        assertTrue(AmapLocationConverter.toYZJLocation(amap, false).isMock());

        BDLocation baidu = new BDLocation();
        // For Baidu, a mock probability of 3 alone does not mark the fix. Setting the mock
        // strategy to 1 does.
        baidu.setMockGpsProbability(3);
        assertFalse(BaiduLocationConverter.toYZJLocation(baidu, false).isMock());
        baidu.setMockGpsStrategy(1);
        assertTrue(BaiduLocationConverter.toYZJLocation(baidu, false).isMock());

        // AMap error codes 8 and 9 share one message, and Baidu code 1 maps to the literal
        // asserted.
        assertEquals(AmapLocationConverter.getErrorMessage(8), AmapLocationConverter.getErrorMessage(9));
        assertEquals("未知错误", BaiduLocationConverter.getErrorMessage(1));
    }
}
