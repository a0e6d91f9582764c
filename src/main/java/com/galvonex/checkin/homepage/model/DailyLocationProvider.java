/*
 * Holds location state that DailyLocationProviderListener reads and changes; both location
 * listeners call its stopLocation.
 */
package com.galvonex.checkin.homepage.model;

import collect.LocationCollector;

/**
 * 每日签到里使用的定位模块
 */
public class DailyLocationProvider implements LocationCollector.Callback {

    // 为 true 时不处理定位回调
    boolean ignoreLocation;
    // 是否在连续定位
    boolean isContinueListening;
    // 是否是签到收集
    boolean isCollect;

    double  mLatitude, mLongDitude;

    void stopLocation(boolean relocate) {
    }

}
