/*
 * Simulates a tap on the web view at coordinates the page gives. execute checks that x and y are
 * present integers, converts them from dp to pixels, and posts a down event after 100 ms and an up
 * event after 110 ms on the view. The call replies success immediately, before either event runs.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import bridge.OperationCallback;
import bridge.OperationRequest;
import app.util2.DensityUtil;
import web.JsWebView;

import org.json.JSONObject;

/**
 * 模拟touch事件
 */

public class TouchSimulateOperation extends BaseJsOperation {
    @Override
    public void execute(OperationRequest request, final OperationCallback callback) throws Exception {
        JSONObject object = request.getParams();
        if (object == null) {
            callback.setSuccess(false);
            callback.setAsync(true);
            callback.fail("param is null");
            return;
        }
        if (!object.has("x") || !object.has("y")) {
            callback.setSuccess(false);
            callback.setAsync(true);
            callback.fail("no x or y");
            return;
        }
        // -1 doubles as the not-an-int marker, so an actual coordinate of -1 is rejected too.
        final int viewX = object.optInt("x", -1);
        final int viewY = object.optInt("y", -1);
        if (viewX == -1 || viewY == -1) {
            callback.setSuccess(false);
            callback.setAsync(true);
            callback.fail("x or y is not int");
            return;
        }

        final JsWebView target = getWebView();
        // If the web view is not a View, nothing is posted, async stays unset, and dispose
        // dispatches the callback's current result.
        if (!(target instanceof View)) return;
        final View view = (View) target;
        final int xPx = DensityUtil.dip2px(view.getContext(), viewX);
        final int yPx = DensityUtil.dip2px(view.getContext(), viewY);
        // Coordinates are passed straight to the view, so they are in the view's own space, not
        // the screen's; the 10 ms gap keeps the up event after the down.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, xPx, yPx, 0);
                view.dispatchTouchEvent(event);
            }
        }, 100);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, xPx, yPx, 0);
                view.dispatchTouchEvent(event);
            }
        }, 110);
        callback.setSuccess(true);
        callback.setAsync(true);
        callback.success(new JSONObject());
    }


    public TouchSimulateOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
