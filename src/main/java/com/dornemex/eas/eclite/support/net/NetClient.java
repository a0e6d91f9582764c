/*
 * Turns a NetRequest into a JSON POST through the shared OkHttp client and fills the caller's
 * NetResult from the reply. The asynchronous send enqueues the call, and whatever the outcome
 * posts one Runnable to the main thread; that Runnable hands the same result object to the
 * callback unless the callback is null or the activity is finishing. The blocking send fills the
 * result on the calling thread instead, and every other public method only forwards to one of
 * these two. Build errors, I/O failures and unreadable bodies all end as an unsuccessful result
 * rather than an exception.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import java.io.IOException;
import java.util.Map;

import callback.OpenResponseCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

/**
 * Sends old-style requests: the reply is read into the given NetResult, which then goes to the
 * callback on the main thread. A failed call leaves the result unsuccessful with the error text.
 */
public class NetClient {

    /**
     * Without an activity the callback runs however long the reply takes.
     */
    public static <T extends NetResult> void send(NetRequest request, T response, OpenResponseCallback<? super T> callback) {
        send(null, request, response, callback);
    }

    /**
     * As send, but the callback is skipped when the activity is finishing by the time the reply
     * comes.
     */
    public static <T extends NetResult> void send(final Activity activity, NetRequest request, final T response,
                                                  final OpenResponseCallback<? super T> callback) {
        // Built once and run by whichever path ends the call, so the finishing check is made at
        // reply time on the main thread, not at send time.
        final Runnable answer = () -> {
            if (callback != null && (activity == null || !activity.isFinishing())) {
                callback.onResponse(response);
            }
        };
        Call call;
        // Building can throw, for example when getBody fails; that failure is still delivered
        // through runOnMain like any reply.
        try {
            call = NetManager.getInstance().getClient().newCall(toHttpRequest(request));
        } catch (Exception e) {
            response.fail(NetResult.CODE_UNKNOWN, describe(e));
            NetManager.getInstance().runOnMain(answer);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Network errors such as a timeout or refused connection land here; fail leaves
                // success false with the exception text as the error.
                response.fail(NetResult.CODE_UNKNOWN, describe(e));
                NetManager.getInstance().runOnMain(answer);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response httpResponse) {
                try {
                    // An empty or non-JSON body fails inside read: a 200 with no body gives
                    // errorCode -1 and error "HTTP 200", while a 502 gives errorCode 502.
                    response.read(httpResponse.code(), httpResponse.body() == null ? "" : httpResponse.body().string());
                } catch (IOException e) {
                    response.fail(NetResult.CODE_UNKNOWN, describe(e));
                } finally {
                    // Closed in finally so the connection is released even when reading the body
                    // throws.
                    httpResponse.close();
                }
                NetManager.getInstance().runOnMain(answer);
            }
        });
    }

    /**
     * This and the sendRequest, sendWithActivity, invoke and execute overloads below only forward
     * to send.
     */
    public static <T extends NetResult> void sendRequest(Activity activity, NetRequest request, T response,
                                                         OpenResponseCallback<? super T> callback) {
        send(activity, request, response, callback);
    }

    public static <T extends NetResult> void sendWithActivity(Activity activity, NetRequest request, T response,
                                                              OpenResponseCallback<? super T> callback) {
        send(activity, request, response, callback);
    }

    public static <T extends NetResult> void invoke(Activity activity, NetRequest request, T response,
                                                    OpenResponseCallback<? super T> callback) {
        send(activity, request, response, callback);
    }

    public static <T extends NetResult> void execute(Activity activity, NetRequest request, T response,
                                                     OpenResponseCallback<? super T> callback) {
        send(activity, request, response, callback);
    }

    public static <T extends NetResult> void sendRequest(NetRequest request, T response, OpenResponseCallback<? super T> callback) {
        send(null, request, response, callback);
    }

    public static <T extends NetResult> void sendDetachedRequest(NetRequest request, T response,
                                                                 OpenResponseCallback<? super T> callback) {
        send(null, request, response, callback);
    }

    public static <T extends NetResult> void execute(NetRequest request, T response, OpenResponseCallback<? super T> callback) {
        send(null, request, response, callback);
    }

    /**
     * Sends and waits on the calling thread; the reply is in response when this returns.
     */
    public static void send(NetRequest request, NetResult response) {
        // Blocks until the whole body is read, so it belongs off the main thread;
        // try-with-resources closes the reply, and any exception, including one from building the
        // request, becomes a failed result.
        try (okhttp3.Response httpResponse = NetManager.getInstance().getClient().newCall(toHttpRequest(request)).execute()) {
            response.read(httpResponse.code(), httpResponse.body() == null ? "" : httpResponse.body().string());
        } catch (Exception e) {
            response.fail(NetResult.CODE_UNKNOWN, describe(e));
        }
    }

    public static void doRemote(NetRequest request, NetResult response) {
        send(request, response);
    }

    public static void execute(NetRequest request, NetResult response) {
        send(request, response);
    }

    public static void invoke(NetRequest request, NetResult response) {
        send(request, response);
    }

    /**
     * Falls back to the class name when there is no message, so an IOException without one yields
     * "IOException".
     */
    private static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }

    private static okhttp3.Request toHttpRequest(NetRequest request) throws Exception {
        // Always a POST with a JSON body, with the path resolved against the base URL by UrlUtils.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(UrlUtils.getFullUrl(request.getPath()))
                .post(RequestBody.create(request.getBody(), PureJSONRequest.JSON));
        // header() replaces rather than adds, so each common header is sent once.
        for (Map.Entry<String, String> header : NetManager.getInstance().getCommonHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
