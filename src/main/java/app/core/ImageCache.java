package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.model.ImageRef;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps decoded bitmaps in memory, keyed by the image's name.
 */
public final class ImageCache {
    public static ImageCache instance;
    public final Context context;
    // Filled by download threads while the UI thread reads it.
    public final Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<>());

    public ImageCache(Context context2) {
        this.context = context2;
    }

    /**
     * Returns null while the image is not available. Every call that misses starts its own
     * download thread.
     */
    public final Bitmap loadBitmap(ImageRef imageInformation) {
        ImageRef.Status status = ImageRef.Status.SUCCESS;
        Intrinsics.checkNotNullParameter(imageInformation, "imageInformation");
        if (this.bitmaps.containsKey(imageInformation.name)) {
            imageInformation.setStatus(status);
            return this.bitmaps.get(imageInformation.name);
        }
        if (new File(StorageFiles.secondaryFile, imageInformation.name).exists()) {
            Bitmap bm = BitmapFactory.decodeFile(new File(StorageFiles.secondaryFile, imageInformation.name).getAbsolutePath());
            // Only successfully decoded bitmaps are cached. A file that cannot be decoded falls
            // through to a new download.
            if (bm != null) {
                this.bitmaps.put(imageInformation.name, bm);
            }
            if (bm != null) {
                imageInformation.setStatus(status);
                return bm;
            }
        }
        // Not cached and no readable local file: load it in the background.
        new Thread(new ImageDownloadTask(imageInformation, this)).start();
        return null;
    }
}
