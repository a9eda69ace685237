/*
 * Click handler that closes the held SignatureActivity without calling setResult, unlike
 * SaveSignatureListener, which returns a file path first.
 */
package app.splash;

import android.view.View;

import com.renvizo.v6online.activities.SignatureActivity;

public final class CloseClickListener implements View.OnClickListener {

    public final SignatureActivity activity;

    public final void onClick(View view) {
        SignatureActivity signatureActivity = activity;
        signatureActivity.finish();
    }

    public CloseClickListener(SignatureActivity signatureActivity) {
        this.activity = signatureActivity;
    }
}
