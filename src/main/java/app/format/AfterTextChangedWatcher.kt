/*
 * Adapts Android's three-method TextWatcher to one Kotlin callback. The two earlier hooks do
 * nothing, and afterTextChanged passes the whole current text, with an empty string for null.
 */
package app.format

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that hands the text to [callback] once it has changed.
 */
class AfterTextChangedWatcher(val callback: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        callback(s?.toString() ?: "")
    }
}
