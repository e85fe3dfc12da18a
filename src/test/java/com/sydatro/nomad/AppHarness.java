package com.sydatro.nomad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Launches AppActivity as the host does and reads what reached the engine stand-in.
public abstract class AppHarness {

    @Before
    public void clear() {
        ShadowAppLib.calls.clear();
        IapClient.prices.clear();
        IapClient.owned.clear();
        IapClient.failure = null;
        AppUpdateClient.pendingUpdate = null;
    }

    static AppActivity start(Intent intent) {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        drain();
        return activity;
    }

    // runs the UI thread's queue, then waits until the GL thread has run all queued before
    static void drain() {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        AppActivity.gView.queueEvent(done::countDown);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("GL queue stuck");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the engine calls so far, each as "<method> <args>"
    static List<String> engine() {
        drain();
        synchronized (ShadowAppLib.calls) {
            return new ArrayList<>(ShadowAppLib.calls);
        }
    }
}
