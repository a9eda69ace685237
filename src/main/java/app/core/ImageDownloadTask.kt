/*
 * Downloads one named image from the API server, decodes it into a Bitmap, stores it in the
 * owner's bitmap map and writes a PNG copy into the secondary storage directory. The whole job
 * runs synchronously inside run. The outcome is recorded on the ImageRef status. A local
 * "imageLoaded" broadcast then goes out for both success and failure, so listeners can re-read the
 * cache.
 */
package app.core

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.request.ApiRequest
import app.model.ImageRef
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

class ImageDownloadTask(
    private val imageInfo: ImageRef,
    private val owner: ImageCache
) : Runnable {
    override fun run() {
        try {
            val url = URL(ApiRequest.baseUrl() + "images/${imageInfo.name}")
            val urlConnection = url.openConnection() as HttpURLConnection

            urlConnection.requestMethod = "GET"
            urlConnection.doInput = true
            urlConnection.setRequestProperty("Accept-Encoding", "gzip") // request gzip

            // Any code other than 200, even another 2xx, counts as failure and the body is never
            // read.
            if(urlConnection.responseCode != 200) {
                imageInfo.status = ImageRef.Status.FAILED
            }
            else {
                val stream = if("gzip" == urlConnection.contentEncoding) {
                    GZIPInputStream(urlConnection.inputStream)
                } else urlConnection.inputStream
                // use closes the stream even if decoding throws. A null bitmap means the body
                // could not be decoded.
                val bitmap : Bitmap? = stream.use { BitmapFactory.decodeStream(it) }

                if(bitmap != null) {
                    // The memory cache is filled before the disk write, so a failed write still
                    // leaves the image usable in memory.
                    owner.bitmaps[imageInfo.name] = bitmap

                    // also store the image on disk as PNG
                    try {
                        val dir = File(StorageFiles.secondaryFile, ".").canonicalFile
                        // Canonical paths resolve ".." segments, so a name such as "../x" lands
                        // outside dir and is not written.
                        val target = File(StorageFiles.secondaryFile, imageInfo.name).canonicalFile
                        if (isInside(dir, target)) {
                            FileOutputStream(target).use { out ->
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                            }
                        }
                    } catch (e: Exception) {
                        // Disk errors are only logged; the status still becomes SUCCESS.
                        AppLogger.logException(owner.context, e)
                    }
                }

                // A body that decodes to no image counts as failed, so it is not fetched again.
                imageInfo.status = if (bitmap != null) ImageRef.Status.SUCCESS else ImageRef.Status.FAILED
            }
        } catch (e : IOException) {
            AppLogger.logException(owner.context, e)
            imageInfo.status = ImageRef.Status.FAILED
        }
        // This is reached after a non-200 response, a decoded or undecodable body, and any caught
        // IOException.
        LocalBroadcastManager.getInstance(owner.context).sendBroadcast(
            Intent("imageLoaded"))
    }

    private fun isInside(dir: File, target: File): Boolean {
        // The trailing separator stops "/a/img" from matching "/a/img2/x". The length check
        // rejects a target equal to dir itself.
        val prefix = if (dir.path.endsWith(File.separator)) dir.path else dir.path + File.separator
        return target.path.startsWith(prefix) && target.path.length > prefix.length
    }
}
