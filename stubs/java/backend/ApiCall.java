// Stand-in for the company server (part of the test backend in stubs/): one request as a route
// sees it, with its parameters from the JSON body, the form body or the query, and its session.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiCall {

    public final String method;
    public final String path;
    public final BackendData data;
    private final HttpExchange exchange;
    private final Map<String, String> query;
    private final Map<String, String> form = new LinkedHashMap<>();
    private JsonObject json = new JsonObject();
    private final String rawBody;

    ApiCall(HttpExchange exchange, String path, BackendData data) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = path;
        this.data = data;
        this.query = decodeForm(exchange.getRequestURI().getRawQuery());
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        rawBody = body;
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(decodeForm(body));
        } else if (!body.isBlank() && (type == null || type.startsWith("application/json"))) {
            JsonElement parsed = JsonParser.parseString(body);
            if (parsed.isJsonObject()) {
                json = parsed.getAsJsonObject();
            }
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The body as text, whatever its type (a multipart upload's parts included).
     */
    public String rawBody() {
        return rawBody;
    }

    /**
     * The JSON body; empty for other bodies.
     */
    public JsonObject body() {
        return json;
    }

    /**
     * A parameter from the JSON body, the form or the query, in that order; null when absent.
     */
    public String param(String name) {
        JsonElement value = json.get(name);
        if (value != null && !value.isJsonNull()) {
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        return query.get(name);
    }

    public String require(String name) throws ApiError {
        String value = param(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "missing " + name);
        }
        return value;
    }

    /**
     * The person whose session the "openToken" header names.
     */
    public JsonObject user() throws ApiError {
        JsonObject person = data.sessionPerson(header("openToken"));
        if (person == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "not logged in");
        }
        return person;
    }

    private static Map<String, String> decodeForm(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
