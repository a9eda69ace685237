package app.core;

import android.content.Intent;
import android.net.Uri;

public final class LicenceIntent {
    public final Intent intent;
    public Uri uri;
    public String licence;
    public String user;
    public String password;

    /**
     * Each field is null when the intent, its data URI or that query parameter is absent.
     */
    public LicenceIntent(final Intent intent) {
        this.intent = intent;
        this.uri = (this.intent == null) ? null : this.intent.getData();
        this.licence = (this.uri == null) ? null : this.uri.getQueryParameter("licence");
        this.user = (this.uri == null) ? null : this.uri.getQueryParameter("user");
        this.password = (this.uri == null) ? null : this.uri.getQueryParameter("password");
    }

    /**
     * A licence parameter with an empty value still counts as present.
     */
    public final boolean hasLicence() {
        return this.licence != null;
    }

    public final boolean hasUser() {
        return this.user != null;
    }

    public final Intent getIntent() {
        return this.intent;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    public final String getLicence() {
        return this.licence;
    }

    public final String getUser() {
        return this.user;
    }

    public final String getPassword() {
        return this.password;
    }
}
