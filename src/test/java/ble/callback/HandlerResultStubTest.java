/*
 * Checks that a HandlerResultStub hands a remote callback to the looper of the thread that built
 * it, not to the thread that calls it. It also checks that building one on a thread without a
 * looper throws a RuntimeException.
 */
package ble.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandlerResultStubTest {

    @Test
    public void remoteResultsArriveOnTheBuildingThreadAndNeedALooper() throws Exception {
        final List<String> got = new ArrayList<>();
        final HandlerResultStub stub = new HandlerResultStub() {
            @Override
            protected void handleResult(int status, Bundle data) {
                got.add(status + ":" + data.getString("mac") + ":" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        Bundle result = new Bundle();
        result.putString("mac", "aa:bb");
        Thread remote = new Thread(() -> {
            try {
                stub.onCallback(3, result);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        remote.start();
        remote.join();
        // The calling thread has finished, yet nothing has been handled: onCallback only queued
        // the result for the main looper.
        assertTrue(got.isEmpty());
        // Draining the main looper runs the queued result, and the last field of the entry records
        // that it ran on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[3:aa:bb:true]", got.toString());

        final List<Throwable> thrown = new ArrayList<>();
        // A plain Thread has no Looper prepared, so building a stub there must throw; the catch
        // collects the exception for the count below.
        Thread noLooper = new Thread(() -> {
            try {
                new HandlerResultStub() {
                    @Override
                    protected void handleResult(int status, Bundle data) {
                    }
                };
            } catch (RuntimeException e) {
                thrown.add(e);
            }
        });
        noLooper.start();
        noLooper.join();
        assertEquals(1, thrown.size());
    }
}
