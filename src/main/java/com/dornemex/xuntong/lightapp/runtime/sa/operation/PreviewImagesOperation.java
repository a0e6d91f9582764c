/*
 * Opens a full-screen image viewer from a page request. The parameters come in one of two shapes.
 * The first is an "images" array of objects with url, orignialUrl and size, which are resolved
 * against the current page URL. The second is a plain "urls" string array used as is. Each entry
 * becomes a Picture whose content type is guessed from its file extension, the "current" URL picks
 * the starting index, and the display flags are packed into a Bundle for MultiImagesFrameActivity.
 * Each failure path sets success false, code 1 and a message, then calls finish.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.sjyl.yzj.R;

import bridge.OperationCallback;
import bridge.OperationRequest;
import image.ImageUrlResolver;
import app.util2.ActivityLauncher;
import app.util2.AppUtils;
import common.FileUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

public class PreviewImagesOperation extends PageOperation {

    /**
     * Package-private, so only code in this package can create it.
     */
    PreviewImagesOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(OperationRequest request, OperationCallback response) throws Exception {
        super.execute(request, response);
        response.setAsync(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setCode(1);
            response.finish();
            return;
        }
        int clickPosition;
        final ArrayList<Picture> pictures = new ArrayList<>();
        final String current;
        final Bundle bundle = new Bundle();

        // Fetched once and reused as the base for resolving every image URL in the "images" form.
        String currentUrl = getCurrentUrl();

        final JSONArray jsonPictures = params.optJSONArray("images");
        // The "images" form wins when both keys are present; an empty or non-array "images" falls
        // through to the "urls" check.
        if (params.has("images") && jsonPictures != null && jsonPictures.length() > 0) {
            // Only the "images" form sets the original-image flag; the "urls" form never puts it.
            bundle.putBoolean("extra_ori_btn", true);
            for (int i = 0; i < jsonPictures.length(); i++) {
                JSONObject jsonPicture = jsonPictures.optJSONObject(i);
                // Non-object entries are skipped, so positions in pictures can differ from
                // positions in the input array.
                if (jsonPicture == null) continue;
                Picture picture = new Picture();
                picture.thumbnail_pic = ImageUrlResolver.getInstance().resolve(jsonPicture.optString("url"), currentUrl);
                // The key "orignialUrl" is read exactly as spelled; if the original resolves
                // empty, the extension below is taken from the thumbnail instead.
                picture.original_pic = ImageUrlResolver.getInstance().resolve(jsonPicture.optString("orignialUrl"), currentUrl);
                picture.size_pic = jsonPicture.optInt("size");
                String type = FileUtils2.getFileExtension(TextUtils.isEmpty(picture.original_pic) ? picture.thumbnail_pic : picture.original_pic);
                // jpg and png both map to image/jpg, gif maps to image/gif, and anything else gets
                // an empty type; for example, a.png gets image/jpg.
                if ("jpg".equals(type) || "png".equals(type)) {
                    picture.contentType = "image/jpg";
                } else if ("gif".equals(type)) {
                    picture.contentType = "image/gif";
                } else {
                    picture.contentType = "";
                }
                pictures.add(picture);
            }
            current = ImageUrlResolver.getInstance().resolve(params.optString("current"), currentUrl);
            if (current == null) {
                response.setSuccess(false);
                response.setMessage(AppUtils.getString2(R.string.analyse_error));
                response.setCode(1);
                response.finish();
                return;
            }
        } else if (params.has("urls")) {
            JSONArray jsonArray = params.optJSONArray("urls");
            if (jsonArray == null || jsonArray.length() == 0) {
                response.setSuccess(false);
                response.setMessage(AppUtils.getString2(R.string.analyse_error_urls_format_error));
                response.setCode(1);
                response.finish();
                return;
            }
            // With a default of "", optString never returns null here, so a missing "current"
            // leads to the first picture being shown.
            current = params.optString("current", "");
            if (current == null) {
                response.setSuccess(false);
                response.setMessage(AppUtils.getString2(R.string.analyse_error));
                response.setCode(1);
                response.finish();
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // Empty strings are skipped, so an array like ["", "b.gif"] yields one picture at
                // index 0.
                if (!TextUtils.isEmpty(jsonArray.optString(i))) {
                    String url = jsonArray.optString(i);
                    Picture picture = new Picture();
                    picture.original_pic = url;
                    picture.thumbnail_pic = url;
                    String type = FileUtils2.getFileExtension(url);
                    if (type.equals("jpg") || type.equals("png")) {
                        picture.contentType = "image/jpg";
                    } else if (type.equals("gif")) {
                        picture.contentType = "image/gif";
                    } else {
                        picture.contentType = "";
                    }
                    pictures.add(picture);
                }

            }
        } else {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.analyse_error_without_urls));
            response.setCode(1);
            response.finish();
            return;
        }

        // The match compares against thumbnail_pic only; if nothing matches, the viewer starts at
        // index 0.
        clickPosition = 0;
        // 根据 current 找到需要传到显示界面上的 picture
        for (int i = 0; i < pictures.size(); i++) {
            if (current.equals(pictures.get(i).thumbnail_pic)) {
                clickPosition = i;
                break;
            }
        }

        boolean showIndex = params.optBoolean("showIndex", true);

        boolean isReadOnly = params.optBoolean("isReadOnly", false);
        bundle.putInt("click_positon", clickPosition);
        bundle.putSerializable("pictures", pictures);
        bundle.putBoolean("extra_buttons", true);
        bundle.putBoolean("extra_index", showIndex);
        bundle.putBoolean("extra_from_js_bridge", true);

        bundle.putBoolean("extra_read_only", isReadOnly);

        // Success is reported as soon as the viewer is launched, not when it closes.
        ActivityLauncher.startActivity(activity, MultiImagesFrameActivity.class, bundle);
        response.setSuccess(true);
        response.finish();

    }

}
