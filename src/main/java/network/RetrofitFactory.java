/*
 * Builds each service on a client derived from the shared NetManager client, adding one
 * interceptor, an adapter for Call<ApiResult<...>> and an envelope-reading converter. The
 * interceptor stamps headers and applies per-method annotations read from Retrofit's Invocation
 * tag. For ApiResult returns, the converter turns a parsed body into Success or Failure, and the
 * adapter wraps the call so HTTP errors, I/O errors and runtime exceptions arrive as a Failure
 * body inside a successful Response. Other return types fall back to Retrofit's other adapters and
 * plain Gson conversion.
 */
package network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.retrofit.invocation.Signature;
import com.galvonex.networksdk.retrofit.invocation.Timeout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.config.AppCredentials;
import kotlin.Unit;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import result.ApiResult;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Invocation;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes Retrofit services of the company server at the base URL. A call declared to return
 * ApiResult never throws: the reply envelope {"success", "errorCode", "error", "data"} becomes
 * Success(data) or Failure, and an HTTP or I/O error becomes Failure too.
 */
public class RetrofitFactory {

    private static final Gson GSON = new Gson();

    public static <T> T create(Class<T> service) {
        return create(service, GSON);
    }

    /**
     * @param gson reads the data of replies and writes @Body objects
     */
    public static <T> T create(Class<T> service, Gson gson) {
        // Each create builds a new client from the shared one, keeping its connection pool and
        // dispatcher, with this interceptor appended after its existing ones.
        OkHttpClient client = NetManager.getInstance().getClient().newBuilder()
                .addInterceptor(RetrofitFactory::intercept)
                .build();
        // Retrofit needs a base URL ending in a slash: a root ending in /app gains one, so a
        // relative path x resolves to /app/x instead of /x.
        String base = UrlUtils.getFullUrl("");
        return new Retrofit.Builder()
                .baseUrl(base.endsWith("/") ? base : base + "/")
                .client(client)
                .addCallAdapterFactory(new ApiResultAdapterFactory())
                .addConverterFactory(new JsonConverterFactory(gson))
                .build()
                .create(service);
    }

    /**
     * Adds the common headers, the credentials of @Signature calls and the limit of @Timeout
     * calls.
     */
    private static okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        // Starts from the original request, so its own headers stay unless a common header of the
        // same name replaces them.
        okhttp3.Request.Builder request = chain.request().newBuilder();
        for (Map.Entry<String, String> header : NetManager.getInstance().getCommonHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        Interceptor.Chain next = chain;
        // Retrofit tags each service request with the Invocation of its method; a request without
        // the tag gets only the common headers.
        Invocation invocation = chain.request().tag(Invocation.class);
        if (invocation != null) {
            Method method = invocation.method();
            if (method.isAnnotationPresent(Signature.class)) {
                request.header("appkey", AppCredentials.getAppKey());
                request.header("signature", AppCredentials.getPublicKey());
            }
            Timeout timeout = method.getAnnotation(Timeout.class);
            if (timeout != null) {
                // One figure from the annotation is applied alike to connect, read and write.
                int seconds = timeout.value().seconds;
                // The with-timeout calls return a new chain, so the limits apply only when
                // proceeding on it, that is, only to this call.
                next = chain.withConnectTimeout(seconds, TimeUnit.SECONDS)
                        .withReadTimeout(seconds, TimeUnit.SECONDS)
                        .withWriteTimeout(seconds, TimeUnit.SECONDS);
            }
        }
        return next.proceed(request.build());
    }

    /**
     * Wraps a throwable in a NetworkException unless it already is one, so a Failure built here
     * always carries a NetworkException.
     */
    private static ApiResult<Object> failure(Throwable cause) {
        return new ApiResult.Failure<>(cause instanceof NetworkException
                ? (NetworkException) cause : new NetworkException(cause));
    }

    private static final class ApiResultAdapterFactory extends CallAdapter.Factory {

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Only Call<...> with a type argument is handled; returning null lets Retrofit try its
            // other adapter factories.
            if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            // For Call<ApiResult<User>>, resultType is ApiResult<User>. It is also the type the
            // converter is asked for, which sends bodies to the envelope reader.
            final Type resultType = getParameterUpperBound(0, (ParameterizedType) returnType);
            if (getRawType(resultType) != ApiResult.class) {
                return null;
            }
            return new CallAdapter<ApiResult<Object>, Call<ApiResult<Object>>>() {
                @Override
                public Type responseType() {
                    return resultType;
                }

                @Override
                public Call<ApiResult<Object>> adapt(Call<ApiResult<Object>> call) {
                    return new ApiResultCall(call);
                }
            };
        }
    }

    /**
     * Answers every call with a body: the converted ApiResult, or a Failure.
     */
    private static final class ApiResultCall implements Call<ApiResult<Object>> {

        private final Call<ApiResult<Object>> delegate;

        ApiResultCall(Call<ApiResult<Object>> delegate) {
            this.delegate = delegate;
        }

        /**
         * Used for every response: a 2xx with a body returns the converted ApiResult as is, which
         * may already be a Failure from the envelope.
         */
        private static ApiResult<Object> toResult(Response<ApiResult<Object>> response) {
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
            // The default message is the status: a 404 with a non-JSON error page gives HTTP 404.
            String message = "HTTP " + response.code();
            // try-with-resources closes the error body whether or not it parsed.
            try (ResponseBody error = response.errorBody()) {
                if (error != null) {
                    // An error body that is JSON with an error field supplies the message; the
                    // code stays the HTTP status.
                    JsonObject json = JsonParser.parseString(error.string()).getAsJsonObject();
                    if (json.has("error") && !json.get("error").isJsonNull()) {
                        message = json.get("error").getAsString();
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // not an envelope: keep the status
            }
            return new ApiResult.Failure<>(new NetworkException(response.code(), message));
        }

        @Override
        public Response<ApiResult<Object>> execute() {
            try {
                // Exceptions are folded into a successful Response whose body is a Failure, so
                // callers of execute only handle an ApiResult.
                return Response.success(toResult(delegate.execute()));
            } catch (IOException | RuntimeException e) {
                return Response.success(failure(e));
            }
        }

        @Override
        public void enqueue(final Callback<ApiResult<Object>> callback) {
            delegate.enqueue(new Callback<ApiResult<Object>>() {
                @Override
                public void onResponse(Call<ApiResult<Object>> call, Response<ApiResult<Object>> response) {
                    // The wrapper, not the delegate, is handed to the callback, so callers see the
                    // call they enqueued.
                    callback.onResponse(ApiResultCall.this, Response.success(toResult(response)));
                }

                @Override
                public void onFailure(Call<ApiResult<Object>> call, Throwable t) {
                    // Transport failures, including a cancelled call, reach the caller's
                    // onResponse as a Failure body; the caller's onFailure is never called.
                    callback.onResponse(ApiResultCall.this, Response.success(failure(t)));
                }
            });
        }

        /**
         * State and cancellation pass straight to the delegate, so cancel reaches the real HTTP
         * call.
         */
        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<ApiResult<Object>> clone() {
            // The copy wraps a clone of the delegate, so it keeps the same ApiResult conversion.
            return new ApiResultCall(delegate.clone());
        }

        @Override
        public okhttp3.Request request() {
            return delegate.request();
        }

        @Override
        public okio.Timeout timeout() {
            return delegate.timeout();
        }
    }

    private static final class JsonConverterFactory extends Converter.Factory {

        private final Gson gson;
        /**
         * Handles every reply type other than ApiResult, with the same Gson.
         */
        private final GsonConverterFactory plain;

        JsonConverterFactory(Gson gson) {
            this.gson = gson;
            this.plain = GsonConverterFactory.create(gson);
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(type) != ApiResult.class) {
                return plain.responseBodyConverter(type, annotations, retrofit);
            }
            // A raw ApiResult with no type argument reads data as Object, which Gson maps to maps,
            // lists, strings, numbers or booleans.
            final Type dataType = type instanceof ParameterizedType
                    ? getParameterUpperBound(0, (ParameterizedType) type) : Object.class;
            return (Converter<ResponseBody, ApiResult<Object>>) body -> {
                try {
                    JsonObject envelope = JsonParser.parseString(body.string()).getAsJsonObject();
                    // A missing or false success flag is a failure: {success:false, errorCode:401,
                    // error:"x"} gives code 401 and message x, and {} gives CODE_UNKNOWN with an
                    // empty message.
                    if (!envelope.has("success") || !envelope.get("success").getAsBoolean()) {
                        int code = envelope.has("errorCode") && !envelope.get("errorCode").isJsonNull()
                                ? envelope.get("errorCode").getAsInt() : NetworkException.CODE_UNKNOWN;
                        String message = envelope.has("error") && !envelope.get("error").isJsonNull()
                                ? envelope.get("error").getAsString() : "";
                        return new ApiResult.Failure<>(new NetworkException(code, message));
                    }
                    return new ApiResult.Success<>(readData(envelope.get("data"), dataType));
                } catch (Exception e) {
                    return failure(new NetworkException(e));
                } finally {
                    // The body is closed on every path, including after an early Failure.
                    body.close();
                }
            };
        }

        /**
         * Unit is checked first, so a Unit call succeeds whatever data holds. Missing or JSON null
         * data then gives an empty JSONObject for JSONObject and null for every other type,
         * JSONArray included.
         */
        private Object readData(JsonElement data, Type dataType) throws Exception {
            Class<?> raw = getRawType(dataType);
            if (raw == Unit.class) {
                return Unit.INSTANCE;
            }
            if (data == null || data.isJsonNull()) {
                return raw == JSONObject.class ? new JSONObject() : null;
            }
            if (raw == JSONObject.class) {
                // org.json types are rebuilt from the element's JSON text instead of going through
                // Gson.
                return new JSONObject(data.toString());
            }
            if (raw == JSONArray.class) {
                return new JSONArray(data.toString());
            }
            return gson.fromJson(data, dataType);
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Every value Retrofit asks this factory to convert uses this path: org.json values go
            // out as their own text and anything else as Gson JSON, all with the JSON media type.
            // So a String a is sent as the quoted JSON string "a".
            return (Converter<Object, RequestBody>) value -> RequestBody.create(
                    value instanceof JSONObject || value instanceof JSONArray ? value.toString() : gson.toJson(value),
                    PureJSONRequest.JSON);
        }
    }
}
