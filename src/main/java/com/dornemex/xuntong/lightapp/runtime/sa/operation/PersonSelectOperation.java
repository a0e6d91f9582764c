/*
 * Lets a page pick people from the contacts screen. execute reads isMulti, hideOrg and extra,
 * stores whether email mode is on, and starts the contact picker for a result; dispose registers
 * this object first because it implements DepartmentSelectListener. When the result arrives, the
 * picked persons are taken from the shared person cache, not from the returned intent. In normal
 * mode they are sent back at once as personId, personName and avatarUrl. In email mode their ids
 * are sent to the server first, and the reply, including each person's email addresses, is built
 * in that request's callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.message.openserver.PersonInfoRequest;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.sjyl.yzj.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import bridge.OperationCallback;
import bridge.OperationRequest;
import logging.Logger;
import callback.OpenResponseCallback;
import app.util2.ActivityLauncher;
import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.PersonCache;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选人
 */
public class PersonSelectOperation extends BaseJsOperation implements web.DepartmentSelectListener {

    /**
     * Set per call in execute and read when the picker result comes back; it is reset to false
     * once the email lookup has been sent.
     */
    protected boolean emailMode = false;

    @Override
    public void execute(OperationRequest jsParam, OperationCallback jsCallBack) throws Exception {
        JSONObject jsonObject = jsParam.getParams();

        // Without params the error stays synchronous, and dispose dispatches it.
        if (null == jsonObject) {
            jsCallBack.setSuccess(false);
            jsCallBack.setError(
                    AppUtils.getString2(R.string.js_bridge_2));
            return;
        } else {
            jsCallBack.setAsync(true);
        }


        boolean isMulti = jsonObject.optBoolean("isMulti");
        // hideOrg defaults to true, so the organization view is hidden unless the page passes
        // false; isMulti defaults to false.
        boolean hideOrg = jsonObject.optBoolean("hideOrg", true);

        // Only the exact value "email" turns email mode on; anything else, including a missing
        // extra, turns it off.
        if ("email".equals(jsonObject.optString("extra"))) {
            emailMode = true;
        } else {
            emailMode = false;
        }


        Bundle intentData = new Bundle();
        PersonContactResultBackType pCResType = new PersonContactResultBackType();
        pCResType.setNeedPersonListBack(true);
        intentData.putSerializable("personcontactselect_needresult_type", pCResType);

        String intentKey = "intent_is_from_type_key";
        String intentValue = "is_from_lightapp";
        intentData.putString(intentKey, intentValue);

        intentData.putBoolean("is_multiple_choice", isMulti);

        //特殊标志位，告知通讯录本次是来自应用调用通讯录选人
        intentData.putBoolean("intent_isfrom_light_app_selectPerson", true);

        //人员选择隐藏组织
        if (hideOrg) {
            intentData.putBoolean("intent_is_org_hidden_mode", true);
        }

        // onActivityResult matches against this same request code.
        ActivityLauncher.startForResult(activity, PersonContactsSelectActivity.class, intentData, RequestCodes.SELECT_PERSON);
    }

    public PersonSelectOperation(Activity activity) {
        super(activity);
    }


    private void handleSelectResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:

                // The cache is cleared right after reading, so a later selection does not pick up
                // these persons again.
                List<PersonDetail> detailList = (List<PersonDetail>) PersonCache.getInstance().getPersons();
                PersonCache.getInstance().setPersons(null);
                if (detailList != null && detailList.size() > 0) {
                    sendPersonsToJs(detailList);
                } else {
                    response.fail("");
                }
                break;
            // Every non-OK result code is treated as a cancel.
            default:
                response.fail(
                        AppUtils.getString2(R.string.user_cancel));
        }
    }

    private void sendPersonsToJs(List<PersonDetail> detailList) {
        JSONArray jsonArray = new JSONArray();
        JSONObject js = new JSONObject();
        ArrayList<String> stringList = new ArrayList<>();
        try {
            //仅支持邮箱
            if (emailMode) {
                for (PersonDetail p : detailList) {
                    // Only ids are sent; the server response supplies the names, photos and
                    // contacts used in the reply.
                    stringList.add(p.id);
                }
                JSONArray JSONArray1 = new JSONArray(stringList);
                PersonInfoRequest msgor = new PersonInfoRequest();

                msgor.personIds = JSONArray1.toString();

                // In email mode the reply is sent from this network callback; a failed result or
                // null persons fails with an empty message.
                NetClient.send(msgor, new PersonInfoResponse(), new OpenResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse result) {

                        // If the page's activity is finishing or gone, the response is dropped and
                        // no reply is sent.
                        if (ActivityUtils.isFinishingOrDestroyed(activity)) {
                            return;
                        }
                        if (result.isOk()) {
                            // This local shadows the operation's response field, which is why the
                            // replies below use PersonSelectOperation.this.
                            PersonInfoResponse response = (PersonInfoResponse) result;
                            if (response.persons != null) {
                                for (int i = 0; i < response.persons.size(); i++) {
                                    //邮箱数组
                                    JSONArray emailJson = new JSONArray();
                                    JSONObject objJson = new JSONObject();
                                    PersonInfo info = response.persons.get(i);
                                    String openId = info.id;
                                    String personName = info.name;
                                    String personPicUrl = info.photoUrl;
                                    // A person without an id still gets an entry, holding only the
                                    // emails array.
                                    if (!StringUtils.isEmpty(openId)) {
                                        try {
                                            objJson.put("personId", openId);
                                            objJson.put("personName", personName);
                                            objJson.put("avatarUrl", personPicUrl);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    if (info.mLoginContacts != null) {
                                        for (int j = 0; j < info.mLoginContacts.size(); j++) {
                                            // Only login contacts of type "E" with a non-blank
                                            // value are collected as emails.
                                            if (response.persons.get(i).mLoginContacts.get(j).type.equals("E")) {
                                                String email = response.persons.get(i).mLoginContacts.get(j).value;
                                                if (!StringUtils.isBlank(email)) {
                                                    emailJson.put(email);
                                                }
                                            }
                                        }
                                    }
                                    try {
                                        objJson.put("emails", emailJson);
                                        jsonArray.put(objJson);
                                        // Rewritten on each iteration with the same array, so js
                                        // ends up holding all entries.
                                        js.put("persons", jsonArray);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                if (js != null) {
                                    PersonSelectOperation.this.response.success(js);
                                }
                            } else {
                                PersonSelectOperation.this.response.fail("");
                            }
                        } else {
                            PersonSelectOperation.this.response.fail("");
                        }
                    }
                });
                // Cleared right after the request is sent; the callback does not read the flag, so
                // the next call starts in normal mode.
                emailMode = false;
            } else {
                for (PersonDetail p : detailList) {
                    String openId = p.id;
                    String personName = p.name;
                    String personPicUrl = p.photoUrl;
                    // Persons with an empty id are skipped, and if none remain the call still
                    // succeeds with an empty persons array.
                    if (!StringUtils.isEmpty(openId)) {
                        JSONObject obj = new JSONObject();
                        obj.put("personId", openId);
                        obj.put("personName", personName);
                        obj.put("avatarUrl", personPicUrl);
                        jsonArray.put(obj);
                    }
                }
                JSONObject js2 = new JSONObject();
                js2.put("persons", jsonArray);
                response.success(js2);
            }
        } catch (Exception e) {
            Logger.i("WebActivity",
                    "toJumpSelectPerson:"
                            + e.getMessage());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes are ignored; false is returned in every case.
        if (requestCode == RequestCodes.SELECT_PERSON) {
            handleSelectResult(resultCode, data);
        }
        return false;
    }
}
