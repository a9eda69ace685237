package app.core

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.renvizo.v6online.R

/** Simple progress dialog class using XML layout
 * @property context context from Activity, fragment, Compose etc.
 * @param text text initially shown in the dialog's body
 */
class ProgressDialog(val context: Context, text: String) {

    /** Stores time the dialog has been shown */
    var startTime: Long = 0

    /** An inflater to use with [context] */
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /** Alert Dialog builder */
    val builder: AlertDialog.Builder = AlertDialog.Builder(context)

    /** The dialog itself */
    var dialog: AlertDialog

    /** Sets up the dialog */
    init {
        // The null root is passed because the dialog supplies the parent, and the lint warning
        // about it is suppressed.
        @SuppressLint("InflateParams")
        val dialogView = inflater.inflate(R.layout.progress, null)

        dialogView.findViewById<TextView>(R.id.loading_text)!!.text = text

        builder.setView(dialogView)
        dialog = builder.create()
    }

    /** Hides the dialog, after it has been shown for at least one second */
    fun hide() {
        val elapsed = System.currentTimeMillis() - startTime
        // For example, hidden 300 ms after show, it sleeps 700 ms. The sleep blocks the calling
        // thread.
        if (elapsed < 1000) {
            try {
                Thread.sleep(1000 - elapsed)
            } catch (e: InterruptedException) {
                // An interrupted wait is reported, and the dialog is still dismissed.
                Toaster.showError(context, e)
            }
        }

        dialog.dismiss()
    }

    /** Closes the dialog at once */
    fun dismiss() {
        dialog.dismiss()
    }

    /** Sets [startTime] and shows the dialog */
    fun show() {
        startTime = System.currentTimeMillis()
        dialog.show()
    }
}
