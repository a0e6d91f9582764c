/*
 * Contract for a sandbox environment: setting it up and checking expiry against an Application,
 * opening it through an IntentRouter after a permission check, and switching to another sandbox
 * user by id.
 */
package com.galvonex.sandbox.auth;

import android.app.Application;
import android.content.Context;

import router.IntentRouter;

public interface ISandbox {
    /**
     * 初始化沙盒环境
     */
    boolean initSandbox(Application application);

    /**
     * 校验沙箱是否过期
     */
    boolean checkSandbox(Application application);
    /**
     * 沙盒权限验证并跳转
     */
    void openSandbox(Context context, IntentRouter intentRouter);

    /**
     * 沙盒切换
     *
     * @param sandboxUserId 沙盒userId
     */
    void switchSandbox(Context context, int sandboxUserId);
}
