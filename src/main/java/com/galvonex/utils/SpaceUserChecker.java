/*
 * Decides when to ask the server whether the user uses only a personal space, and caches the
 * answer in UserPrefs. refreshSpaceOnlyUser asks when nothing has been recorded yet, or when the
 * cached answer is yes and the stored interval has passed. requestSpaceOnlyUser runs the request
 * in the background. On success it stores the flag, the interval and the current time. A failed
 * request leaves the prefs as they were.
 */
package com.galvonex.utils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IsSpaceOnlyUserRequest;

import task.AsyncHelper;
import ol.SpaceUserResult;

public class SpaceUserChecker {
    public static boolean isSpaceOnlyUserRequestDue() {
        long lastUpdateTime = UserPrefs.getIsSpaceOnlyUserRequestLastUpdateTime();
        long rate = UserPrefs.getIsSpaceOnlyUserRequestRate();
        long now = System.currentTimeMillis();
        // Example: last update 1,000,000 ms and rate 600,000 ms make the request due from
        // 1,600,000 ms on.
        return now - lastUpdateTime >= rate;
    }

    public static void refreshSpaceOnlyUser() {
        // A timestamp of zero or below means no answer has been stored, so the first check runs
        // without looking at the interval.
        if (UserPrefs.isPersonalSpace() && UserPrefs.getIsSpaceOnlyUserRequestLastUpdateTime() <= 0) {
            requestSpaceOnlyUser();
        } else {
            // Once the cached answer is false, this method sends no further requests.
            if (UserPrefs.isPersonalSpace() && UserPrefs.isSpaceOnlyUser()) {
                if (!isSpaceOnlyUserRequestDue()) {
                    return;
                }
                requestSpaceOnlyUser();
            }
        }
    }

    public static void requestSpaceOnlyUser() {
        //检测个人版只有个人空间用户
        AsyncHelper.runAsync(null, new AsyncHelper.AsyncCallback<Object>() {
            // Set in doInBackground and read in onSuccess; it stays null when the response is
            // missing or unsuccessful.
            SpaceUserResult result = null;

            @Override
            public void doInBackground(Object data) throws AbsException {
                IsSpaceOnlyUserRequest request = new IsSpaceOnlyUserRequest(null);
                Response response = NetManager.getInstance().performRequest(request);
                if (response != null && response.isSuccess()) {
                    result = (SpaceUserResult) response.getResult();
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (result != null) {
                    // The server interval is in minutes: 30 becomes 30 * 60 * 1000 = 1,800,000 ms.
                    long rate = result.getTimeInterval() * 60 * 1000;
                    UserPrefs.setIsSpaceOnlyUser(result.isSpaceUser());
                    UserPrefs.setIsSpaceOnlyUserRequestRate(rate);
                    // Recording the time here makes isSpaceOnlyUserRequestDue count the interval
                    // from this answer.
                    UserPrefs.setIsSpaceOnlyUserRequestLastUpdateTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onFail(Object data, AbsException exception) {

            }
        });
    }
}
