/*
 * Reports a failure in two ways. AppLogger records it, and a short toast shows its message, or the
 * exception's toString when the message is null. The toast is posted to the main looper, so any
 * thread may call this.
 */
package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Reports errors to the user */
object Toaster {

    /** Logs [error] with its stack trace and shows its message in a short toast on the main thread */
    @JvmStatic
    fun showError(context: Context, error: Exception) {
        AppLogger.logException(context, error)
        // Callers may run on a worker thread (loadAll runs inside request handlers).
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, error.message ?: error.toString(), Toast.LENGTH_SHORT).show()
        }
    }
}
