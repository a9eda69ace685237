package app.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class AppLogger {
    /**
     * Every level logs under one fixed tag, so filtering by that tag shows all messages from this
     * class.
     */
    public static final void logDebug (Context context, final String msg) {
        Log.d("V6Online", msg);
    }

    public static final void logError (Context context, final String msg) {
        Log.e("V6Online", msg);
    }

    public static final void logInfo (Context context, final String msg) {
        Log.i("V6Online", msg);
    }

    /**
     * The full stack trace, including causes, goes into one string so it is logged as a single
     * error entry.
     */
    public static final void logException (Context context, Exception e) {
        try (final StringWriter writer = new StringWriter(); final PrintWriter printWriter = new PrintWriter(writer)) {
            e.printStackTrace(printWriter);

            Log.e("V6Online", writer.toString());
        } catch (IOException ex) {
            // StringWriter declares IOException on close
            throw new RuntimeException(ex);
        }
    }

    public static final void logWarning (Context context, final String msg) {
        Log.w("V6Online", msg);
    }
}
