/*
 * Sends the stored offline signs to the server again on one background thread, with only one run
 * at a time. startRescue marks the run as started and loads the pending records through
 * DAttendRescueModel. It chooses the send call by clockInType, deletes each record the server
 * took, and posts an AttendUploadEvent for every record. Progress and the finish go to the
 * callback through the main-thread handler, which also clears the running flag.
 */
package com.galvonex.checkin.homepage;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.data.database.DASignOfflineHelper;
import com.galvonex.checkin.homepage.model.DAttendRescueModel;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import base.AppContext;
import event.AttendUploadEvent;

/**
 * Runs the rescue of offline signs, one run at a time: each pending record is sent again, and
 * deleted once the server took it. Each outcome is posted as an {@link AttendUploadEvent}.
 */
public class DatabaseLocks {

    public interface AttendRescueCallback {
        void onAttendRescueStart();

        void onAttendRescueProgress(int current, int total);

        /** isEmpty: there was nothing to send. */
        void onAttendRescueFinish(boolean isEmpty);
    }

    private static final DatabaseLocks INSTANCE = new DatabaseLocks();

    /**
     * A single thread, so the records of a run are sent one after another in the order
     * loadPendingRescues returns them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this object's lock. It is set in startRescue and cleared on the main thread after
     * the last record.
     */
    private boolean running;

    public static DatabaseLocks getInstance() {
        return INSTANCE;
    }

    public static DASignOfflineHelper getOfflineDataHelper() {
        // An empty user tag selects the shared database file, not a per-user one.
        return new DASignOfflineHelper(AppContext.get(), "");
    }

    /**
     * Starts a rescue run; ignored while one runs. The callback is called on the main thread.
     */
    public synchronized void startRescue(final AttendRescueCallback callback) {
        if (running) {
            return;
        }
        running = true;
        // Runs directly on the thread that called startRescue, not through the handler.
        callback.onAttendRescueStart();
        executor.execute(() -> {
            DAttendRescueModel model = new DAttendRescueModel(AppContext.get());
            List<DASignOfflineData> pending = model.loadPendingRescues();
            int total = pending.size();
            for (int i = 0; i < total; i++) {
                DASignOfflineData data = pending.get(i);
                boolean ok;
                // Types 5 and 6 are sent as photo signs and 2 as a sign-out. Any other type, 1
                // included, is sent as a sign-in.
                if (data.clockInType == DASignOfflineData.TYPE_PHOTO_INNER
                        || data.clockInType == DASignOfflineData.TYPE_PHOTO_OUTER) {
                    ok = model.signPhotoRescue(data);
                } else if (data.clockInType == DASignOfflineData.TYPE_SIGN_OUT) {
                    ok = model.signOutRescue(data);
                } else {
                    ok = model.signInRescue(data);
                }
                // A record the server did not take stays in the table. Its event is still posted,
                // with success false.
                if (ok) {
                    model.deleteRescue(data);
                }
                EventBus.getDefault().post(new AttendUploadEvent(new RescueUploadResult(data, ok)));
                final int current = i + 1;
                main.post(() -> callback.onAttendRescueProgress(current, total));
            }
            // Posted after every progress post, so the callback sees the finish last. running is
            // cleared only here, so a new run can start only after this has run.
            main.post(() -> {
                synchronized (DatabaseLocks.this) {
                    running = false;
                }
                // total == 0 means nothing was pending, and it is reported as isEmpty.
                callback.onAttendRescueFinish(total == 0);
            });
        });
    }
}
