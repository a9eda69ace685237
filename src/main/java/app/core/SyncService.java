/*
 * Coordinates background sending of queued requests through a use count. While the count is above
 * zero nothing syncs. Releasing to zero starts a drain; after a drain, scheduleIdleCheck waits 10
 * seconds and drains again, then runs a session request whose completion schedules the next check.
 * Acquiring from zero cancels the timer and the session request. The class also answers session
 * events by sending the user to the login or splash screen, and it times connection errors to
 * switch to offline mode.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.request.BaseRequest;
import app.api.request.SessionManager;
import app.storage.RequestDatabase;
import com.renvizo.v6online.activities.LoginActivity;
import com.renvizo.v6online.activities.MainActivity;
import com.renvizo.v6online.activities.SplashActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class SyncService implements SessionManager.SessionListener {
    @SuppressLint({"StaticFieldLeak"})
    public static SyncService instance;
    public final MainActivity activity;
    /**
     * Starts at 1, so nothing syncs until a matching release brings the count to 0.
     */
    public int activeCount;
    public final RequestDatabase database;
    /**
     * Shared with QueueDrainer, which holds it while sending the queue.
     */
    public ReentrantLock lock;
    public Timer idleTimer;
    public SessionManager syncManager;

    public SyncService(MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        this.activity = mainActivity;
        this.idleTimer = new Timer();
        this.syncManager = new SessionManager(mainActivity);
        this.database = new RequestDatabase(mainActivity);
        this.activeCount = 1;
        this.lock = new ReentrantLock();
    }

    /**
     * This is a post-increment, so only the step from 0 to 1 stops the idle timer and cancels the
     * session request.
     */
    public final void acquire() {
        int i = this.activeCount;
        this.activeCount = i + 1;
        if (i == 0) {
            stopIdleAndSync();
        }
    }

    // Switches to offline mode once connection errors have lasted more than 20 seconds.
    public static final void onConnectionError(SyncService service) {
        DataLoader dataLoader = DataLoader.instance;
        if (DataLoader.busy) {
            return;
        }
        // A timestamp of 0 means no error has been recorded yet, so the first error only stores
        // the time.
        if (DataLoader.timestamp == 0) {
            DataLoader.timestamp = new Date().getTime();
            return;
        }
        long now = new Date().getTime();
        long timestamp = DataLoader.timestamp;
        // The elapsed time is truncated to whole seconds: an error 20.9 s after the first counts
        // as 20 and does not switch, while one at 21 s does.
        if (TimeUnit.MILLISECONDS.toSeconds(now - timestamp) > 20) {
            // busy is set before the broadcast, so later errors return early at the check above.
            dataLoader.setBusy(true);
            LocalBroadcastManager.getInstance(service.activity).sendBroadcast(new Intent("offlineStateChanged"));
        }
    }

    @Override
    public void logout() {
        Context context = this.activity;
        Intrinsics.checkNotNullParameter(context, "context");
        // Clears every entry in the DATA preferences file before returning to the login screen.
        SharedPreferences.Editor editor = context.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        Intent intent = new Intent(this.activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes the existing activities, so the back button cannot
        // return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    @Override
    public void onAppNotSupported() {
        Intent intent = new Intent(this.activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("APPNOTSUPPORTED", true);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    /**
     * Reaching 0 starts a drain without the session request; that drain then schedules the idle
     * check.
     */
    public final void release() {
        int i = this.activeCount - 1;
        this.activeCount = i;
        if (i == 0) {
            syncRequests(false);
        }
    }

    public final void scheduleIdleCheck() {
        if (this.activeCount == 0) {
            stopIdleAndSync();
            // A fresh Timer is created each time because the previous one was just cancelled, and
            // a cancelled Timer cannot schedule again.
            Timer timer = new Timer();
            this.idleTimer = timer;
            // Runs IdleCheckTask once, after 10 000 ms.
            timer.schedule(new IdleCheckTask(), (long) 10000);
        }
    }

    public final void syncRequests(boolean z) {
        new Thread(new QueueDrainer(this, z)).start();
    }

    public final void stopIdleAndSync() {
        this.idleTimer.cancel();
        BaseRequest syncManager2 = this.syncManager;
        // The cancelled flag is set under the session manager's own lock.
        ReentrantLock lock = syncManager2.lock;
        lock.lock();
        try {
            syncManager2.cancelled = true;
        } finally {
            lock.unlock();
        }
    }

    public final class IdleCheckTask extends TimerTask {
        @Override
        public void run() {
            // Drains with the session request enabled. Every path afterwards calls
            // scheduleIdleCheck again, so the cycle repeats while the count stays at 0.
            SyncService.this.syncRequests(true);
        }

        public IdleCheckTask() {
            Intrinsics.checkNotNullParameter(SyncService.this, "this$0");
        }
    }
}
