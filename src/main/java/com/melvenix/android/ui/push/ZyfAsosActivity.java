/*
 * Debug screen whose buttons each exercise one app feature: badge reset, scheme and module
 * routing, chat and group routes, AMR to PCM conversion followed by translation, a thread pool,
 * the range calendar with a network time lookup, the window secure flag, and route registration.
 * onCreate builds the 20-thread executor, the module manager and the translator, with this
 * activity as the translator's listener, before wiring the buttons. test1 to test4 get inline
 * listeners, and test5 to test13 share onClick. Results come back through onActivityResult for the
 * calendar and through onTranslateFinish and onTranslateText for translation.
 */
package com.melvenix.android.ui.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import router.ExternalRouteHandler;

import bm.BadgeManager;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;
import com.galvonex.framework.router.RouterHelper;
import com.galvonex.func.calendar.RangeCalendarActivity;
import com.galvonex.module.ModuleManager;

import audio.AmrDecoder;
import audio.AmrToPcmConverter;

import hm.TranslateListener;
import hm.Translator;

import common.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import ns.EventRouter;

import app.util2.ActivityLauncher;
import app.util2.SchemeOrigin;
import app.util2.SchemeRouter;
import app.util2.ToastUtils;

import device.DeviceInfo;

import rs.RouteCallback;

import vj.BlurUtils;
import date.DateUtil;

import zl.ModuleCenter;

public class ZyfAsosActivity extends SwipeBackActivity
        implements View.OnClickListener, TranslateListener {

    /**
     * 0x72 (114) tags the calendar request made in test11 so onActivityResult can recognise its
     * result.
     */
    private final int calendarRequestCode = 0x72;

    ModuleManager moduleManager;

    ExecutorService executor;

    Translator translator;

    /**
     * Fetches the time from a network host and logs both the raw milliseconds and a formatted
     * string; an IOException is printed and nothing else happens. test11 runs this on a new thread
     * so the lookup does not block the UI thread.
     */
    private static void logNetworkTime() {
        try {
            long ts = DateUtil.getNetworkTime("time.pool.aliyun.com");
            Log.d("asos", "ts = " + ts);
            Date date = new Date(ts);
            String ds = DateUtil.format(date, DeviceInfo.DATE_TIME_FORMAT);
            Log.d("asos", "ds = " + ds);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the calendar request is handled. Missing start or end extras
        // default to 0 and are formatted as that value.
        if (RESULT_OK == resultCode && calendarRequestCode == requestCode) {
            long start = data.getLongExtra(RangeCalendarActivity.EXTRA_START_TIME, 0);
            long end = data.getLongExtra(RangeCalendarActivity.EXTRA_END_TIME, 0);
            ToastUtils.show(this, DateUtil.formatDate(start) + "==" + DateUtil.formatDate(end
            ));
        }
    }

    @Override
    public void onClick(View v) {
        // test5 to test7 open chat or person routes of the message module with an openId or
        // groupId bundle. test8 opens the create-group route for a result, passing several
        // comma-separated openIds.
        if (v.getId() == R.id.test5) {
            Bundle bundle = new Bundle();
            bundle.putString("openId", "5ac33536e4b02435310c4be0");
            EventRouter.getInstance()
                    .getModule("message")
                    .open(this, "cloudhub://chat/activity", bundle);
        } else if (v.getId() == R.id.test6) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", "5d3bea60e4b0c18d92b58f92");
            EventRouter.getInstance()
                    .getModule("message")
                    .open(this, "cloudhub://chat/activity", bundle);
        } else if (v.getId() == R.id.test7) {
            Bundle bundle = new Bundle();
            bundle.putString("openId", "5ac33536e4b02435310c4be0");
            EventRouter.getInstance()
                    .getModule("message")
                    .open(this, "cloudhub://person/detail", bundle);
        } else if (v.getId() == R.id.test8) {
            Bundle bundle = new Bundle();
            bundle.putString("openId", "5ac33536e4b02435310c4be0,5a13c876e4b0b0bc6b55d1ba,569ddef9e4b05c28345c54b8");
            bundle.putString("groupName", "无双乱舞");
            EventRouter.getInstance()
                    .getModule("message")
                    .openForResult(this, "cloudhub://createGroup", bundle, new RouteCallback() {

                        @Override
                        public void onSuccess(Bundle b) {
                            b.getString("groupId");
                        }

                        @Override
                        public void onFail(String message) {

                        }
                    });
        } else if (v.getId() == R.id.test9) {
            final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/360";
            // Converts the AMR recording to test.pcm in the same folder. A listener code of 0
            // hands the PCM to the translator, whose results arrive in onTranslateFinish and
            // onTranslateText; -1 also deletes test.pcm, and other codes only log. Conversion
            // starts only if prepare returns true.
            AmrToPcmConverter converter = new AmrToPcmConverter(
                    dir + File.separator + "FUp_3265986553317928109_upload.amr",
                    dir + File.separator + "test.pcm",
            new AmrDecoder.DecodeListener() {
                @Override
                public void onDecoded(int i) {
                    if (i == 0) {
                        Log.e("asos", "转换Amr文件到Pcm文件成功");
                        translator.translate(dir, "test.pcm");
                    } else {
                        Log.e("asos", "转换Amr文件到Pcm文件失败");
                        if (i == -1) {
                            FileUtils2.deleteFile(dir, "test.pcm");
                        }
                    }
                }
            });
            if (converter.prepare()) {
                converter.start();
            }
        } else if (v.getId() == R.id.test10) {
            // Submits 30 logging tasks, more than the 20 the executor was created with, and each
            // task logs the name of the thread that runs it.
            for (int i = 0; i < 30; i++) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("zyfasos", "executor run " + Thread.currentThread().getName());
                    }
                });
            }
        } else if (v.getId() == R.id.test11) {
            // The calendar opens for a result while the network time lookup starts at the same
            // moment on its own thread.
            startActivityForResult(new Intent(this, RangeCalendarActivity.class), calendarRequestCode);
            new Thread(()-> logNetworkTime()).start();
        } else if (v.getId() == R.id.test12) {
            // Removing FLAG_SECURE lets this window's content appear in screenshots and screen
            // recordings.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else if (v.getId() == R.id.test13) {
            // Maps the openfile route of the message module to this activity, then adds an
            // external route handler to RouterHelper.
            EventRouter.getInstance().getModule("message").registerRoute("cloudhub://openfile",
                    ZyfAsosActivity.class.getName());
            RouterHelper.addHandler(new ExternalRouteHandler());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyf_debug_layout);

        // Created before any button is wired, because test10 and test9 in onClick use the executor
        // and the translator.
        executor = BlurUtils.newThreadPool(20, "zyf-asos-thread-%d");

        moduleManager = new ModuleManager();

        translator = new Translator();
        translator.init(this, this);

        findViewById(R.id.test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the badge count to 0 and detaches the click listener from the
                // message_longclick_id view.
                BadgeManager.setCount(0L);
                findViewById(R.id.message_longclick_id).setOnClickListener(null);
            }
        });

        findViewById(R.id.test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.start(ZyfAsosActivity.this, null);
            }
        });

        findViewById(R.id.test3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleCenter.getInstance().init();
            }
        });

        findViewById(R.id.test4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The scheme parameter is URL-encoded so its "://" does not break the outer
                    // query. Java guarantees UTF-8 support, so the catch is not expected to run.
                    String url = "cloudhub://nativeapp?appId=10711&appName=zyfasos" +
                            "&packageName=com.yzf.asos" +
                            "&androidDownloadUrl=https://www.baidu.com&scheme=" +
                            URLEncoder.encode("yzjtest://yzjtest", "utf-8");
                    SchemeRouter.handleScheme(ZyfAsosActivity.this,
                            url,
                            SchemeOrigin.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.test5).setOnClickListener(this);
        findViewById(R.id.test6).setOnClickListener(this);
        findViewById(R.id.test7).setOnClickListener(this);
        findViewById(R.id.test8).setOnClickListener(this);
        findViewById(R.id.test9).setOnClickListener(this);
        findViewById(R.id.test10).setOnClickListener(this);
        findViewById(R.id.test11).setOnClickListener(this);
        findViewById(R.id.test12).setOnClickListener(this);
        findViewById(R.id.test13).setOnClickListener(this);
    }


    @Override
    public void onTranslateFinish(boolean success) {
        Log.e("asos", "TranslateFinish: " + success);
    }

    @Override
    public void onTranslateText(String text) {
        Log.e("asos", "TranslateText: " + text);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
