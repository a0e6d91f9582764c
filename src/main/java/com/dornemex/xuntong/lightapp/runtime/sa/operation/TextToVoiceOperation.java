/*
 * Turns page text into a spoken audio file with VoiceManager and returns where the file is.
 * execute checks "text" and stores it in fields with the shouldLoading flag and voiceName. Then,
 * on the main thread, it builds an audio directory from the current page URL, shows a loading
 * dialog if asked, and starts synthesis. The VoiceListener either fails with code -1 or, after a
 * 500 ms delay, answers with the file's localId, length, format and size and closes the dialog.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.utils.AppFilePaths;

import audio.AudioUtils;
import bridge.OperationCallback;
import bridge.OperationRequest;
import base.AppContext;
import files.FileUtils;
import app.util2.LoadingDialogHelper;
import voice.callback.VoiceListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TextToVoiceOperation extends PageOperation {

    /**
     * Set by execute and read later in the posted runnable; voiceName defaults to "xiaoyu" when
     * the page gives none.
     */
    private boolean shouldLoading = false;
    private String text = "";
    private String voiceName = "xiaoyu";

    public TextToVoiceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(OperationRequest request, OperationCallback callback) throws Exception {
        super.execute(request, callback);
        callback.setAsync(true);
        JSONObject params = request.getParams();
        if (params == null) {
            callback.setSuccess(false);
            callback.setMessage("");
            callback.setCode(-1);
            response.finish();
            return;
        }
        // A missing "text" and an empty one fail the same way, with code -1 and an empty message.
        String text = params.optString("text", "");
        if (TextUtils.isEmpty(text)) {
            callback.setSuccess(false);
            callback.setMessage("");
            callback.setCode(-1);
            response.finish();
            return;
        }
        shouldLoading = params.optBoolean("shouldLoading", false);
        voiceName = params.optString("voiceName", "xiaoyu");
        this.text = text;
        postOnMain(new Runnable() {
            @Override
            public void run() {
                // The directory is derived from the current page URL and ends with a separator.
                final String path = AppFilePaths.getUserAudioWebviewPath(getCurrentUrl()) + File.separator;
                if (shouldLoading) {
                    // The dismiss listener does nothing; the dialog is closed explicitly by each
                    // result path below.
                    LoadingDialogHelper.getInstance().show(activity, "", false, false, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                new VoiceManager(AppContext.get()).synthesize(TextToVoiceOperation.this.text, path, voiceName, new VoiceListener() {
                    @Override
                    public boolean onError(int code) {
                        // The dismiss is posted to the UI thread, while the response fields are
                        // set on whichever thread calls onError.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogHelper.getInstance().dismiss();
                            }
                        });
                        response.setSuccess(false);
                        response.setMessage("");
                        response.setCode(-1);
                        response.finish();
                        return false;
                    }

                    @Override
                    public boolean onSuccess(final String fileName, int code) {
                        // A success callback with a nonzero code is treated exactly like onError.
                        if (code != 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogHelper.getInstance().dismiss();
                                }
                            });
                            response.setSuccess(false);
                            response.setMessage("");
                            response.setCode(-1);
                            response.finish();
                            return false;
                        }
                        // The reply waits 500 ms before reading the file's length and size.
                        postOnMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("localId", path + File.separator + fileName);
                                    // len comes from AudioUtils.getFileLength and size from
                                    // FileUtils.getFileSize on the same path; format is always
                                    // reported as "amr".
                                    jsonObject.put("len", AudioUtils.getFileLength(path + File.separator + fileName));
                                    jsonObject.put("format", "amr");
                                    jsonObject.put("size", FileUtils.getFileSize(path + File.separator + fileName));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                response.setSuccess(true);
                                response.setMessage("");
                                // Code is set to -1 on this success path, the same value the
                                // failure paths use.
                                response.setCode(-1);
                                response.setData(jsonObject);
                                response.finish();
                                LoadingDialogHelper.getInstance().dismiss();
                            }
                        }, 500L);
                        return false;
                    }
                });
            }
        });
    }

}
