/*
 * Shows a top menu described by the page and reports which item was picked. It needs a
 * TopMenuHandler argument and throws IllegalArgumentException when there is none. The parameters
 * are mapped with Gson onto ShowTopMenuData and the menu is shown on the main thread. The
 * MenuClickListener then answers success with the chosen item's callBackId.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.sjyl.yzj.R;

import bridge.OperationCallback;
import bridge.OperationRequest;
import host.TopMenuHandler;
import xd.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopMenuOperation extends BaseJsOperation {

    public ShowTopMenuOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(OperationRequest request, OperationCallback response) throws Exception {
        TopMenuHandler topMenuHandler = findArgument(TopMenuHandler.class);
        if (topMenuHandler == null) {
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use, "IFellowTopTitle"));
        }
        final ShowTopMenuData menuData =
                JsonParser.getGson().fromJson(request.getParams().toString(), ShowTopMenuData.class);
        response.setAsync(true);
        postOnMain(new Runnable() {
            @Override
            public void run() {
                // The listener is tied to this one request's response; each selection calls
                // success with {"callBackId": ...}.
                topMenuHandler.showMenu(menuData.menuList, new MenuClickListener() {
                    @Override
                    public void onMenuSelected(ShowTopMenuData.MenuItem item) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // A failed put is only printed, and success is then sent with an empty
                            // object.
                            jsonObject.put("callBackId", item.callBackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        response.success(jsonObject);
                    }
                });
            }
        });
    }

    /**
     * Implemented here as an anonymous class and passed to TopMenuHandler.showMenu to learn which
     * item was picked.
     */
    public interface MenuClickListener {
        /**
         * 选择菜单
         */
        void onMenuSelected(ShowTopMenuData.MenuItem item);
    }


}
