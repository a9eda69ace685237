/*
 * Saves the drawn signature as signature.png in the app's cache directory. It then finishes
 * SignatureActivity with result code -1 (RESULT_OK) and the file's absolute path in the FileName
 * extra. A failure to open the file is rethrown unchecked.
 */
package app.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.core.SignatureView;

import com.renvizo.v6online.activities.SignatureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import kotlin.jvm.internal.Intrinsics;

import kotlin.io.CloseableKt;

public final class SaveSignatureListener implements View.OnClickListener {

    public final SignatureActivity activity;

    public final void onClick(View view) {
        try {
            SignatureActivity signatureActivity = activity;
            SignatureView signatureView = signatureActivity.drawView;
            if (signatureView != null) {
                Bitmap bitMap = signatureView.getBitmap();
                File file = new File(signatureActivity.getCacheDir(), "signature.png");
                // FileOutputStream truncates the file, so each save overwrites the last one.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // A null bitmap leaves an empty file, which is still returned as the result.
                    // PNG ignores the quality value 95.
                    if (bitMap != null) {
                        bitMap.compress(Bitmap.CompressFormat.PNG, 95, fileOutputStream);
                    }
                } catch (Throwable th) {
                    // closeFinally closes the stream and adds any close failure to th as
                    // suppressed before th is rethrown.
                    CloseableKt.closeFinally(fileOutputStream, th);
                    throw th;
                }
                CloseableKt.closeFinally(fileOutputStream, null);
                Intent intentResult = new Intent();
                intentResult.putExtra("FileName", file.getAbsolutePath());
                signatureActivity.setResult(-1, intentResult);
                signatureActivity.finish();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("drawView");
            throw null;
        } catch (FileNotFoundException e) {
            throw SaveSignatureListener.<RuntimeException>sneakyThrow(e);
        }
    }

    public SaveSignatureListener(SignatureActivity signatureActivity) {
        this.activity = signatureActivity;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast checks nothing and the original exception is thrown as it
        // is. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
