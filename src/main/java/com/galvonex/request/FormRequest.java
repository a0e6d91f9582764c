package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST of form parameters whose reply data Gson reads into the given type; with String the
 * data comes as its text, with Void it is not read.
 */
public abstract class FormRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Type type;

    protected FormRequest(String path, Type type, Response.Listener<? super T> listener) {
        super(POST, path, listener);
        this.type = type;
    }

    /**
     * Sets a parameter; null removes it.
     */
    public void addKeyParam(String name, Object value) {
        if (value == null) {
            params.remove(name);
        } else {
            params.put(name, String.valueOf(value));
        }
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T parse(String result) throws ParseException {
        if (type == Void.class) {
            return null;
        }
        if (type == String.class) {
            return (T) result;
        }
        try {
            return GSON.fromJson(result, type);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
