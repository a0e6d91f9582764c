package common;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * A POST of the given parameters as a JSON body; the result is the reply's "data" as JSON text.
 */
public class DataRequest extends PureJSONRequest<String> {

    private final Map<String, String> params;

    public DataRequest(String path, Map<String, String> params, Response.Listener<? super String> listener) {
        super(path, listener);
        this.params = params;
    }

    @Override
    public String getPureJSON() {
        return new JSONObject(params).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
