/*
 * Lets a page pick members of one group. execute validates the params, then routes to a
 * group-member picker with the group id, a selection limit and the already selected open ids. The
 * route callback receives the picked persons, and sendPersonsToJs turns them into the JSON reply.
 * Validation failures set an error without marking the call async, so dispose sends them right
 * away; all later replies go through the callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;
import com.galvonex.framework.router.RouterHelper;

import codec.Utils;
import config.AppConfig;
import bridge.OperationCallback;
import bridge.OperationRequest;
import logging.Logger;
import navigation.RouteCallback;
import app.util2.AppUtils;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群组选人
 */
public class GroupPersonSelectOperation extends BaseJsOperation {

    public GroupPersonSelectOperation(Activity activity) {
        super(activity);
    }

    /**
     * Builds {"persons": [...]} with openId, name, avatarUrl and, when present, wbUseId for each
     * person. An exception here is only logged, so no reply is sent from this method in that case.
     */
    private void sendPersonsToJs(List<PersonDetail> detailList) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (PersonDetail p : detailList) {
                String openId = p.oid;
                String personName = p.name;
                String personPicUrl = p.photoUrl;
                StringUtils.isEmpty(p.defaultPhone);
                String personId = p.id;
                StringUtils.isEmpty(p.remark_name);
                StringUtils.isEmpty(p.remark_companyname);
                String wbUserId = "";
                if(!StringUtils.isBlank(p.wbUserId)) {
                    wbUserId = Utils.convertUserId(p.wbUserId).toLowerCase();
                }

                // Persons with neither oid nor id are skipped; for the rest, oid wins and id fills
                // in when oid is empty.
                if (!StringUtils.isEmpty(openId) ||
                        !StringUtils.isEmpty(personId)) {
                    JSONObject obj = new JSONObject();
                    if (StringUtils.isEmpty(openId)) {
                        openId = personId;
                    }
                    obj.put("openId", openId);
                    obj.put("name", personName);
                    // A blank photo URL is replaced by the configured default avatar.
                    if (StringUtils.isBlank(personPicUrl)) {
                        personPicUrl = AppConfig.getDefaultAvatarUrl(null);
                    }
                    obj.put("avatarUrl", personPicUrl);
                    if (!StringUtils.isBlank(wbUserId)) {
                        obj.put("wbUseId", wbUserId);
                    }
                    jsonArray.put(obj);
                }
            }
            // If every person was skipped, the call fails with an empty message instead of
            // returning an empty list.
            if(jsonArray.length() > 0) {
                JSONObject js2 = new JSONObject();
                js2.put("persons", jsonArray);
                response.success(js2);
            } else {
                response.fail("");
            }
        } catch (Exception e) {
            Logger.i("WebActivity",
                    "toJumpSelectPerson:"
                            + e.getMessage());
        }
    }

    @Override
    public void execute(OperationRequest jsParam, OperationCallback jsCallBack) throws Exception {
        JSONObject jsonObject = jsParam.getParams();

        // Leaving async false lets dispose's finally block dispatch this error synchronously.
        if (null == jsonObject) {
            jsCallBack.setSuccess(false);
            jsCallBack.setError(
                    AppUtils.getString2(R.string.js_bridge_2));
            return;
        } else {
            jsCallBack.setAsync(true);
        }


        int limitCount = jsonObject.optInt("limitCount");
        String groupId = jsonObject.optString("groupId");
        if (StringUtils.isBlank(groupId)) {
            // Async is reset because it was set just above; dispose then dispatches the error.
            jsCallBack.setAsync(false);
            jsCallBack.setSuccess(false);
            jsCallBack.setError(AppUtils.getString2(R.string.groudid_can_not_empty));
            return;
        }

        // A missing limitCount reads as 0 through optInt, and negative values are clamped to 0 as
        // well.
        if (limitCount < 0) {
            limitCount = 0;
        }
        JSONArray selected = jsonObject.optJSONArray("selected");
        ArrayList<String> selectedOpenIds = null;
        if (selected != null) {
            selectedOpenIds = new ArrayList<>();
            for (int i = 0; i < selected.length(); i++) {
                // Each entry is cast to String, so a non-string entry throws after async was set,
                // and dispose turns it into a failure result.
                selectedOpenIds.add((String) selected.opt(i));
            }
        }


        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putBoolean("showSelectAll", false);
        bundle.putInt("maxSelectCount", limitCount);
        bundle.putString("title", AppUtils.getString2(R.string.choose_receive_person));
        // The key is only added when at least one id was given.
        if(CollectionUtils.isNotEmpty(selectedOpenIds)) {
            bundle.putStringArrayList("selectedOpenIds", selectedOpenIds);
        }
        RouterHelper.build(activity, "cloudhub://group_person/select/data/back").withExtras(bundle).navigate(new RouteCallback<List<PersonDetail>>() {
            @Override
            public void onResult(boolean success, List<PersonDetail> data) {
                // Success with an empty list fails with an empty message; an unsuccessful route
                // fails with the user-cancel text.
                if(success) {
                    if(CollectionUtils.isNotEmpty(data)) {
                        sendPersonsToJs(data);
                    } else {
                        response.fail("");
                    }
                } else {
                    response.fail(
                            AppUtils.getString2(R.string.user_cancel));
                }
            }

            @Override
            public void onError(Object reason) {
                response.fail("");
            }
        });
    }
}
