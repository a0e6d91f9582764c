/*
 * One lazily made singleton owns one OkHttp client. sendRequest numbers each call, builds it with
 * toHttpRequest, keeps it in a map until it ends and hands the parsed Response to deliver. deliver
 * then calls the request's listener on the main thread, unless the call or listener was cancelled.
 * performRequest and rxRequest build the same HTTP request but run it synchronously and return the
 * Response, so no listener is involved. openToken is kept for getCommonHeaders; toHttpRequest adds
 * only the request's own headers.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Sends requests over one OkHttp client. sendRequest answers on the main thread through the
 * request's listener; performRequest and rxRequest hand back the Response instead.
 */
public class NetManager {

    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built object.
     */
    private static volatile NetManager instance;

    /**
     * One client, with a 15-second connect timeout and 30-second read and write timeouts, serves
     * every request and is exposed by getClient.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Holds only calls still running, by id, so cancelRequest can find them. Each entry is removed
     * on completion, failure or cancel.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    /**
     * Ids run "1", "2", "3" and so on, unique within the process.
     */
    private final AtomicLong lastId = new AtomicLong();
    private volatile String openToken;

    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The session token the server gave at login; every request carries it as "openToken".
     */
    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public String getOpenToken() {
        return openToken;
    }

    public Map<String, String> getCommonHeaders() {
        String token = openToken;
        // A missing or empty token gives no headers at all rather than an empty "openToken".
        if (token == null || token.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("openToken", token);
    }

    public void runOnMain(Runnable task) {
        // The task always runs later through the main looper's queue, even when this is called on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Sends in the background. Returns the id that cancelRequest takes.
     */
    public String sendRequest(Request<?> request) {
        return enqueue(request);
    }

    /**
     * As sendRequest; callers mark a request they want sent right away with true, which every
     * request is here.
     */
    public String sendRequest(boolean immediately, Request<?> request) {
        return enqueue(request);
    }

    private <T> String enqueue(final Request<T> request) {
        // The id is taken before building, so a build failure still returns an id. That id is
        // never mapped, so cancelling it does nothing.
        final String id = String.valueOf(lastId.incrementAndGet());
        final Call call;
        try {
            call = client.newCall(toHttpRequest(request));
        } catch (Exception e) {
            // A URL HttpUrl cannot parse, or a getBody failure, still reaches the listener on the
            // main thread as a failure.
            deliver(request, Response.<T>error(new NetworkException(e)));
            return id;
        }
        // The call is stored before it is enqueued, so cancelRequest right after sendRequest finds
        // it.
        calls.put(id, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                calls.remove(id);
                // Cancelling makes OkHttp report a failure. Skipping it keeps a cancelled
                // request's listener silent.
                if (!c.isCanceled()) {
                    deliver(request, Response.<T>error(new NetworkException(e)));
                }
            }

            @Override
            public void onResponse(Call c, okhttp3.Response httpResponse) {
                Response<T> response;
                try {
                    // Parsing runs on OkHttp's background thread. The finally block closes the
                    // body and drops the id even when parsing throws.
                    response = request.parseNetworkResponse(new NetworkResponse(httpResponse));
                } finally {
                    httpResponse.close();
                    calls.remove(id);
                }
                // A null Response from the request means nothing is delivered.
                if (response != null && !c.isCanceled()) {
                    deliver(request, response);
                }
            }
        });
        return id;
    }

    /**
     * Sends and waits, on the calling thread. The listener is not called.
     */
    public <T> Response<T> performRequest(Request<T> request) {
        // try-with-resources closes the reply once parsing is done.
        try (okhttp3.Response httpResponse = client.newCall(toHttpRequest(request)).execute()) {
            Response<T> response = request.parseNetworkResponse(new NetworkResponse(httpResponse));
            // A null parse result becomes an error carrying the HTTP status as its code.
            return response != null ? response : Response.<T>error(new NetworkException(httpResponse.code(), "handled by request"));
        } catch (Exception e) {
            // Every failure, from building, I/O or parsing, becomes an error Response, so this
            // method never throws.
            return Response.error(new NetworkException(e));
        }
    }

    /**
     * performRequest on the io scheduler, emitting the one Response.
     */
    public <T> Observable<Response<T>> rxRequest(final Request<T> request) {
        // fromCallable defers the send, so each subscription sends the request again.
        return Observable.fromCallable(() -> performRequest(request)).subscribeOn(Schedulers.io());
    }

    /**
     * Stops the call; its listener hears nothing more. Unknown or finished ids are ignored.
     */
    public void cancelRequest(String requestId) {
        if (requestId == null) {
            return;
        }
        // Removing first makes a second cancel of the same id a no-op.
        Call call = calls.remove(requestId);
        if (call != null) {
            call.cancel();
        }
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        runOnMain(() -> {
            Response.Listener<? super T> listener = request.getListener();
            // This check runs on the main thread at delivery time, so a listener that became
            // inactive after the reply arrived is still skipped.
            if (listener == null || listener.isCanceled()) {
                return;
            }
            // Success means no error, so a null result is passed to onSuccess as it is.
            if (response.isSuccess()) {
                listener.onSuccess(response.getResult());
            } else {
                listener.onFail(response.getError());
            }
        });
    }

    private static okhttp3.Request toHttpRequest(Request<?> request) throws Exception {
        HttpUrl url = HttpUrl.get(request.getUrl());
        int method = request.getMethod();
        RequestBody body = null;
        String verb;
        // GET and DELETE parameters are added to the URL's query, keeping any query it already
        // has; entries with a null name or value are dropped. For example, {"page":"2"} added to
        // /list gives /list?page=2.
        if (method == Request.GET || method == Request.DELETE) {
            verb = method == Request.GET ? "GET" : "DELETE";
            Map<String, String> params = request.getParams();
            if (params != null && !params.isEmpty()) {
                HttpUrl.Builder query = url.newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getKey() != null && param.getValue() != null) {
                        query.addQueryParameter(param.getKey(), param.getValue());
                    }
                }
                url = query.build();
            }
        } else {
            // Any method code other than GET, DELETE or PUT is sent as POST.
            verb = method == Request.PUT ? "PUT" : "POST";
            body = request.getBody();
            if (body == null) {
                // OkHttp rejects POST or PUT without a body, so an empty one stands in.
                body = RequestBody.create(new byte[0], null);
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).method(verb, body);
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    // header replaces any value already set under the same name.
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder.build();
    }
}
