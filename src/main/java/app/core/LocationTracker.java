package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The static field keeps the best fix accepted so far and is shared by all instances; other code
 * reads whichever fix was last accepted.
 */
public final class LocationTracker implements LocationListener {
    public static Location lastLocation;

    public LocationTracker(Context context) {
    }

    @Override
    public void onLocationChanged(Location location) {
        boolean shouldNotify = false;
        // do/while(false) lets the checks break out early; afterwards shouldNotify alone decides
        // whether the fix is kept.
        do {
            if (lastLocation != null) {
                // Check whether the new location fix is newer or older
                long timeDelta = location.getTime() - lastLocation.getTime();
                // 120000 ms is two minutes, measured between fix timestamps rather than arrival
                // times.
                boolean isSignificantlyNewer = timeDelta > 120000;
                boolean isSignificantlyOlder = timeDelta < -120000;
                boolean isNewer = timeDelta > 0;

                // If it's been more than two minutes since the current location, use the new location
                if (isSignificantlyNewer) {
                    shouldNotify = true;
                    break;
                    // If the new location is more than two minutes older, it must be worse
                } else if (isSignificantlyOlder) {
                    break;
                }

                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - lastLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                // A newer fix up to 200 m worse is still accepted, but only from the same
                // provider.
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = (location.getProvider() == null) ? (lastLocation.getProvider() == null) : location.getProvider().equals(lastLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    shouldNotify = true;
                } else if (isNewer && !isLessAccurate) {
                    shouldNotify = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    shouldNotify = true;
                }
            } else {
                // The first fix is always accepted.
                shouldNotify = true;
            }
        } while (false);

        if (shouldNotify) {
            lastLocation = location;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
