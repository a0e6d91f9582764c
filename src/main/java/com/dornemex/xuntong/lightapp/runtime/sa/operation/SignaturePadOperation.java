package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sjyl.yzj.R;
import com.galvonex.ui.activity.app.SignaturePadActivity;

import io.reactivex.functions.Consumer;
import jsbridge.OperationCallback;
import jsbridge.OperationRequest;
import mainthread.UiSchedulers;
import reactive.Emitter;
import reactive.EmitterAction;
import reactive.ReactiveStream;
import schedulers.WorkSchedulers;
import app.util2.AppUtils;

import org.json.JSONObject;

/**
 * 电子签章
 */

public class SignaturePadOperation extends BaseJsOperation implements web.DepartmentSelectListener {
    /**
     * Always async: even the missing-params failure goes through callback.fail.
     */
    @Override
    public void execute(OperationRequest request, final OperationCallback callback) throws Exception {
        callback.setAsync(true);
        JSONObject jsonObject = request.getParams();

        if (null == jsonObject) {
            callback.fail(AppUtils.getString2(R.string.js_bridge_2));
        } else {
            SignaturePadActivity.Parameter parameter = new SignaturePadActivity.Parameter();
            parameter.bgTransparent = jsonObject.optBoolean("bgTransparent");
            // Absent keys give color 1, pen 1, bgTransparent false and title "".
            parameter.color = jsonObject.optInt("selectedColor", 1);
            parameter.pen = jsonObject.optInt("selectedPen", 1);
            parameter.title = jsonObject.optString("title");

            Intent intent = new Intent();
            intent.setClass(activity, SignaturePadActivity.class);
            intent.putExtra("parameter", parameter);
            this.activity.startActivityForResult(intent, RequestCodes.SIGNATURE_PAD);
        }
    }


    @Override
    public boolean onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == RequestCodes.SIGNATURE_PAD) {
            if (resultCode == Activity.RESULT_OK) {
                // Decoding the file and Base64 encoding run on a background scheduler; the JS
                // reply is built on the main thread.
                ReactiveStream
                        .create(new EmitterAction<String>() {
                            @Override
                            public void subscribe(Emitter<String> emitter) throws Exception {
                                // The signature activity returns a file path under "bitmap_file",
                                // not the bitmap. A missing path or an undecodable file emits "".
                                String filePath = data.getStringExtra("bitmap_file");
                                if (TextUtils.isEmpty(filePath)) {
                                    emitter.onNext("");
                                    emitter.onComplete();

                                    return;
                                }
                                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                if (bitmap != null) {
                                    // PNG keeps the alpha channel, so a transparent background
                                    // survives encoding.
                                    String base64 = com.galvonex.utils.ImageEncodeUtils.toBase64(bitmap, Bitmap.CompressFormat.PNG);
                                    emitter.onNext(base64);
                                } else {
                                    emitter.onNext("");
                                }
                                emitter.onComplete();
                            }
                        })
                        .subscribeOn(WorkSchedulers.background())
                        .observeOn(UiSchedulers.main())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                JSONObject obj = new JSONObject();
                                // An empty string still succeeds, with an object that has no
                                // "base64" key.
                                if (!TextUtils.isEmpty(s)) {
                                    obj.put("base64", s);
                                }
                                response.success(obj);
                            }
                        });
            } else {
                // Any non-OK result, including a cancel, fails with error code 19301.
                response.setSuccess(false);
                response.setErrorCode(19301);
                response.send();
            }
        }
        return false;
    }

    public SignaturePadOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
