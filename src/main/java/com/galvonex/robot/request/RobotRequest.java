/*
 * Posts a comma-joined list of robot ids and parses the JSON array reply into robot models.
 * Callers go through fetchByIds, which builds the request and hands it to the shared NetManager,
 * because the constructor is package-private. On success the listener always gets a list, never
 * null.
 */
package com.galvonex.robot.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for group robots by id.
 */
public class RobotRequest extends Request<List<RobotCtoModel>> {

    /**
     * Held as given and read only when the form is built.
     */
    private final List<String> robotIds;

    RobotRequest(List<String> robotIds, Response.Listener<? super List<RobotCtoModel>> listener) {
        super(POST, "/gateway/robot/listByIds", listener);
        this.robotIds = robotIds;
    }

    /**
     * The robots of these ids the server knows, in the callback.
     */
    public static void fetchByIds(List<String> robotIds, Response.Listener<? super List<RobotCtoModel>> callback) {
        NetManager.getInstance().sendRequest(new RobotRequest(robotIds, callback));
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // E.g. ["r1","r2"] is sent as robotIds=r1,r2.
        params.put("robotIds", TextUtils.join(",", robotIds));
        return params;
    }

    @Override
    protected List<RobotCtoModel> parse(String result) throws ParseException {
        try {
            List<RobotCtoModel> robots = new Gson().fromJson(result, new TypeToken<List<RobotCtoModel>>() {
            }.getType());
            // Gson returns null for an empty reply, and that case becomes an empty list.
            return robots == null ? new ArrayList<RobotCtoModel>() : robots;
        } catch (RuntimeException e) {
            // Bad JSON from Gson becomes a ParseException.
            throw new ParseException(e);
        }
    }
}
