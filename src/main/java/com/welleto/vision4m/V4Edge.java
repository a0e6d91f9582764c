/*
 * Wraps the native "vision4m" library for face detection and liveness scoring. getInstance runs
 * OfficeAppChecker and loads the native library before it creates the shared instance, so the
 * native methods are bound before they are used. initModel loads a model from a folder on external
 * storage, and the result is kept in modelInitialized. detectFace and isLive pass the Mat's native
 * address, a caller-supplied int array and the partner tag to native code. isLive turns the
 * returned score into a boolean by comparing it with livenessThreshold.
 */
package com.welleto.vision4m;

import android.content.Context;
import android.os.Environment;

import java.lang.ref.WeakReference;

import org.opencv.core.Mat;

import checker.OfficeAppChecker;

public class V4Edge {

    private static WeakReference<Context> contextRef;
    private static V4Edge instance;
    private String partnerTag = "not_mandatory_for_partner";
    private final Object lock = new Object();

    /**
     * Static, so the library is loaded once per process. It is set only after loadLibrary returns,
     * so a load that throws leaves it false and the next getInstance call tries again.
     */
    public static boolean modelLoaded = false;
    public boolean modelInitialized = false;
    public boolean enabled = false;
    /**
     * Compared with a strict greater-than: a score of exactly 0.915 counts as not live.
     */
    public float livenessThreshold = 0.915f;

    public boolean initModel(String binPath, int faceModelFlag) {
        if (!modelInitialized) {
            // For binPath "model.bin" the native side receives "<external
            // storage>/facesdk/model.bin". Once the model has loaded, later calls return true
            // without loading it again; after a failure each call tries again.
            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
            String finalPath = sdCardPath + "/facesdk/" + binPath;
            modelInitialized = initFeatureModel(finalPath, faceModelFlag);
        }
        return modelInitialized;
    }

    public boolean detectFace(Mat ori, int[] left_right_top_bottom_theda){
        // Passes the address of the OpenCV Mat's native object, so the Mat must stay alive until
        // the call returns.
        return getMaximumFace2(ori.nativeObj, left_right_top_bottom_theda, getPartnerTag());
    }

    //活体分数高于阈值时返回true
    public boolean isLive(Mat ori, int[] left_right_top_bottom_theda){
        float livenessScore = testLivenessFromMat(ori.nativeObj, left_right_top_bottom_theda, getPartnerTag());
        return livenessScore>livenessThreshold;
    }

    public V4Edge(Context context) {
        init(context);
    }

    private void init(Context context) {

    }

    public static V4Edge getInstance(Context context) {
        // The context reference is replaced on every call, even when the instance already exists.
        // The constructor receives a context only on the first creation.
        contextRef = new WeakReference<>(context);
        if (instance == null) {
            if (!modelLoaded) {
                OfficeAppChecker.check();
                System.loadLibrary("vision4m");
                modelLoaded = true;
            }
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (V4Edge.class) {
                if (instance == null) {
                    instance = new V4Edge(context);
                }
            }
        }
        return instance;
    }

    private String getPartnerTag(){
        return partnerTag;
    }

    //核心算法------------------------------------------------------------------------------------------------
    private native boolean initFeatureModel(String faceModelDir, int faceModelFlag);
    public native boolean getMaximumFace2(long imgInputs_ori, int[] left_right_top_bottom_theda,String partnerTag);

    private native float testLivenessFromMat(long imgInputs_ori, int[] left_right_top_bottom_theda,String partnerTag);
}
