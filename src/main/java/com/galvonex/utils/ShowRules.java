/*
 * Decides when ad-style prompts appear. An ad must fall inside its time window by server time. The
 * birthday page shows when the current device id differs from the stored one. Any page other than
 * birthday and index shows once four hours (14400000 ms) have passed since the stored time, and
 * the index page never qualifies.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.model.CommonAd;

import app.prefs.TeamConfig;
import app.util2.StringUtils;
import device.DeviceInfo;
import report.ReportManager;

public class ShowRules {

    /**
     * 根据时间判断是否提示
     *
     * @param ad
     * @return
     */
    public static boolean isAdActive(CommonAd ad) {
        if (ad == null) return false;
        // Both bounds are inclusive, so an ad whose start equals its end is active only at that
        // exact server time.
        long sysTime = ReportManager.getInstance().getServerTime();//服务器校准时间
        long startTims = ad.startTime;
        long endTims = ad.endTime;
        //开始和结束时间之间显示
        return sysTime >= startTims && sysTime <= endTims;
    }

    /**
     * 是否提示
     *
     * @param pageName
     * @return
     */
    public static boolean shouldShowPrompt(String pageName) {
        // Birthday is checked first. A birthday page on an unchanged device still ends up false,
        // because isOtherPage excludes birthday.
        if (StringUtils.isBlank(pageName)) return false;
        //生日祝福
        if (isBirthdayPage(pageName) && isDeviceChanged()) {
            return true;
        }
        //其他页面：每隔4个小时弹出一次
        return isOtherPage(pageName) && isRefreshDue();//距离上次去请求的时间, 四小时
    }

    /**
     * 不同设备登陆，弹出生日祝福
     *
     * @return
     */
    public static boolean isDeviceChanged() {
        //缓存设备id
        String commonAdsDataEveryDay = TeamConfig.getCommonAdsDataEveryDay();
        //设备id
        String deviceId = DeviceInfo.getDeviceId();
        //判断设备id是否是相同
        return !deviceId.equals(commonAdsDataEveryDay);
    }


    /**
     * 距离上次去请求, 过了四小时
     *
     * @return
     */
    public static boolean isRefreshDue() {
        //缓存时间
        long lastTime = TeamConfig.getCommonAdsTimeEvery4Hours();
        //当前时间
        long systemTime = System.currentTimeMillis();
        //判断是不是过了4小时
        return (systemTime - lastTime) >= 14400000;
    }

    /**
     * 判断是不是其他页面（既不是 birthday 也不是 index）
     *
     * @param pageName
     * @return
     */
    public static boolean isOtherPage(String pageName) {
        // Blank names are rejected here as well as in shouldShowPrompt, so each check returns
        // false for a blank name when called on its own.
        if (StringUtils.isBlank(pageName)) return false;
        return !isBirthdayPage(pageName) && !pageName.equals("index");
    }

    /**
     * 判断是不是birthday页面
     *
     * @param pageName
     * @return
     */
    public static boolean isBirthdayPage(String pageName) {
        if (StringUtils.isBlank(pageName)) return false;
        return pageName.equals("birthday");
    }
}
