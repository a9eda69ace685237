/*
 * A clickable text span that gives the URL of its wrapped URLSpan to a callback when tapped and
 * then logs a debug message. The span does not open the link itself, so what a tap does is up to
 * the callback.
 */
package app.format;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import app.core.AppLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UrlClickSpan extends ClickableSpan {
    public final Function1<String, Unit> callback;
    public final URLSpan urlSpan;

    @SuppressWarnings("unchecked")
    public UrlClickSpan(Function1<? super String, Unit> callback, URLSpan span) {
        // The wildcard type is narrowed with an unchecked cast, and the function is only ever
        // invoked with a String.
        this.callback = (Function1<String, Unit>) callback;
        this.urlSpan = span;
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "widget");
        Function1<String, Unit> listener = this.callback;
        // With a null callback the URL lookup is skipped, but the click is still logged.
        if (listener != null) {
            String url = this.urlSpan.getURL();
            Intrinsics.checkNotNullExpressionValue(url, "it.url");
            listener.invoke(url);
        }
        AppLogger.logDebug(null, "click");
    }
}
