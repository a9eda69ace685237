package app.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import app.api.request.PositionUploader;
import app.api.request.UpdatePositionTask;
import app.storage.PositionDatabase;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Saves the latest accepted fix every intervalSeconds and starts an upload after each save; an
 * interval of 0 stops rescheduling.
 */
public final class LocationService {
    @SuppressLint("StaticFieldLeak")
    public static LocationService instance;

    public final Context context;
    public final BroadcastReceiver refreshReceiver;

    public int intervalSeconds;
    public Timer timer;

    public LocationService(final Context context) {
        this.context = context;

        this.timer = new Timer();

        this.intervalSeconds = DataLoader.settings.positionJournalInterval;

        this.refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "refreshed" action is handled, and the timer is rebuilt only when the
                // stored interval has changed.
                if ("refreshed".equals(intent.getAction())) {
                    final int interval = DataLoader.settings.positionJournalInterval;
                    if (LocationService.this.intervalSeconds != interval) {
                        LocationService.this.intervalSeconds = interval;

                        // A cancelled Timer cannot schedule again, so a new one is created below.
                        LocationService.this.timer.cancel();

                        // Converts seconds to milliseconds as a long, e.g. 30 gives 30000; with 0,
                        // no task is scheduled.
                        long delay = (long) LocationService.this.intervalSeconds * 1000;

                        if (delay != 0) {
                            LocationService.this.timer = new Timer();
                            LocationService.this.timer.schedule(new LocationService.PositionSaveTask(), delay);
                        }
                    }
                }
            }
        };
    }

    /**
     * Each run schedules the next one, so saves repeat until the interval becomes 0.
     */
    public final class PositionSaveTask extends TimerTask {
        @Override
        public void run() {
            final Location location = LocationTracker.lastLocation;
            // With no fix yet, nothing is saved or uploaded, but the next run is still scheduled.
            if (location != null) {
                final SQLiteOpenHelper positionDatabase = new PositionDatabase(LocationService.this.context);
                try (SQLiteDatabase database = positionDatabase.getWritableDatabase()) {
                    ContentValues values = new ContentValues();
                    values.put("latitude", location.getLatitude());
                    values.put("longitude", location.getLongitude());
                    database.insert("positions", null, values);
                }

                final PositionUploader positionUploader = new PositionUploader(LocationService.this.context);
                (new Thread(new UpdatePositionTask(positionUploader))).start();
            }

            long delay = (long) LocationService.this.intervalSeconds * 1000;

            if (delay != 0) {
                // The current timer ends its thread after this run, so only one timer is left.
                LocationService.this.timer.cancel();
                LocationService.this.timer = new Timer();
                LocationService.this.timer.schedule(new LocationService.PositionSaveTask(), delay);
            }
        }
    }

}
