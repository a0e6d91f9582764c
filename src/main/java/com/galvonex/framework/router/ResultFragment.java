/*
 * Starts an intent from a headless fragment under a fixed tag, one per activity, and routes its
 * result back to a callback. Each start takes a fresh request code from a static counter. The
 * callback waits in the static PENDING table under that code until onActivityResult removes it and
 * calls it. Codes run from 0x4100 up to 0xFFFF and then wrap, so they stay within 16 bits.
 */
package com.galvonex.framework.router;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Headless fragment that starts a screen for a result on behalf of RouterHelper and hands the
 * result to the waiting callback, so the calling activity needs no onActivityResult of its own.
 */
@SuppressWarnings("deprecation")
public class ResultFragment extends Fragment {

    private static final String TAG = "router_result_fragment";
    /**
     * Static, so a callback stays reachable across fragment instances; access is guarded by
     * locking PENDING itself.
     */
    private static final SparseArray<RouterHelper.Callback> PENDING = new SparseArray<>();
    private static int nextRequestCode = 0x4100;

    public static void start(Activity activity, Intent intent, RouterHelper.Callback callback) {
        FragmentManager manager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before startActivityForResult,
            // which throws on a fragment not yet attached to its activity.
            manager.executePendingTransactions();
        }
        int requestCode;
        synchronized (PENDING) {
            // After 0xFFFF is handed out the counter would reach 0x10000, so it goes back to
            // 0x4100.
            requestCode = nextRequestCode++;
            if (nextRequestCode > 0xFFFF) {
                nextRequestCode = 0x4100;
            }
            PENDING.put(requestCode, callback);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RouterHelper.Callback callback;
        synchronized (PENDING) {
            // Removing the entry makes each callback run at most once.
            callback = PENDING.get(requestCode);
            PENDING.remove(requestCode);
        }
        if (callback != null) {
            callback.onResult(resultCode, data);
        } else {
            // Codes this class did not hand out fall through to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
