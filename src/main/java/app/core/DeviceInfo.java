package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

public final class DeviceInfo {
    public static final DeviceInfo instance = new DeviceInfo();

    public static String deviceToken;

    /**
     * After the first non-null read, the token is cached in the static field; a null result is
     * read again on every call.
     */
    public synchronized String getDeviceToken(final Context context) {
        if (DeviceInfo.deviceToken == null) {
            DeviceInfo.deviceToken = context.getSharedPreferences("GERNERAL", Context.MODE_PRIVATE).getString("DeviceToken", null);
        }
        return DeviceInfo.deviceToken;
    }

    @SuppressLint("HardwareIds")
    synchronized public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns -1 when no language has been stored.
     */
    public int getLanguage(Context context) {
        return context.getSharedPreferences("GERNERAL",
                                            Context.MODE_PRIVATE).getInt("Language", -1);
    }
}
