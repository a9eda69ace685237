package app.format;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import app.core.AppLogger;

import d.d_2;
import d.g.a.l;
import d.g.b.i;

/**
 * Forwards a tapped link's URL to the callback; the click is logged even when callback is null.
 */
public final class UrlClickSpan extends ClickableSpan {
    public final l<String, d_2> callback;
    public final URLSpan urlSpan;

    @SuppressWarnings("unchecked")
    public UrlClickSpan(l<? super String, d_2> callback, URLSpan span) {
        // This cast lets a callback declared for a supertype of String be stored in the narrower
        // field.
        this.callback = (l<String, d_2>) callback;
        this.urlSpan = span;
    }

    @Override
    public void onClick(View view) {
        i.d(view, "widget");
        l<String, d_2> listener = this.callback;
        if (listener != null) {
            String url = this.urlSpan.getURL();
            i.c(url, "it.url");
            listener.c(url);
        }
        AppLogger.logDebug(null, "click");
    }
}
