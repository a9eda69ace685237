/*
 * Calls a server method over HTTP with HttpURLConnection and returns the response body as one
 * string. A caller sets methodName, methodVersion, params and an optional sessionToken, then calls
 * get, uploadImage or postData. Each of these builds the address with buildUrl, sends the
 * SessionToken header when a token is set, asks for gzip and unzips the reply when the server
 * marks it as gzip. Each returns null on a status other than 200 or on an IOException, which is
 * logged through AppLogger with context.
 */
package app.api.request

import android.content.Context
import app.core.AppLogger
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream

class ApiRequest {
    /**
     * Used only as the argument to AppLogger calls, so it may be null.
     */
    @JvmField var context: Context?
    @JvmField var methodName: String
    /**
     * Zero leaves the Version parameter out of the query string.
     */
    @JvmField var methodVersion = 0
    /**
     * buildUrl appends each entry as &key=value using the string form of key and value, in HashMap
     * iteration order, not insertion order.
     */
    @JvmField var params = HashMap<String, Any>()
    @JvmField var sessionToken: String? = null

    constructor(context: Context?, methodName: String, version: Int) {
        this.context = context
        this.methodName = methodName
        this.methodVersion = version
    }

    fun get(): String? {
        try {
            val url = URL(buildUrl())
            AppLogger.logDebug(context, "GET: $url")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.readTimeout = 30000
            conn.connectTimeout = 30000
            sessionToken?.let { conn.setRequestProperty("SessionToken", it) }
            conn.setRequestProperty("Accept-Encoding", "gzip")
            // Reading the response code sends the request. Any status other than 200, including
            // other 2xx codes, falls through to return null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                var reader: BufferedReader?
                if ("gzip".equals(conn.getContentEncoding())) {
                    reader = BufferedReader(InputStreamReader(GZIPInputStream(conn.getInputStream())))
                } else {
                    reader = BufferedReader(InputStreamReader(conn.getInputStream()))
                }
                val result = StringBuilder()
                var line = reader.readLine()
                // readLine strips line terminators, so a body with the two lines a and b comes
                // back as "ab" with no separator.
                while (line != null) {
                    result.append(line)
                    line = reader.readLine()
                }
                reader.close()
                AppLogger.logDebug(context, "RESPONSE: $result")
                return result.toString()
            }
        } catch (ex: IOException) {
            AppLogger.logException(context, ex)
        }
        return null
    }

    fun uploadImage(photo: File?): String? {
        try {
            val url = URL(buildUrl())
            AppLogger.logDebug(context, "POST: $url")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.readTimeout = 30000
            conn.connectTimeout = 30000
            conn.doInput = true
            conn.doOutput = true
            sessionToken?.let { conn.setRequestProperty("SessionToken", it) }
            conn.setRequestProperty("Accept-Encoding", "gzip")
            conn.setRequestProperty("content-type", "image/jpeg")
            // The body must be fully written and the stream closed before getResponseCode below,
            // which completes the request and reads the reply.
            conn.outputStream.use { output ->
                FileInputStream(photo).use { input ->
                    // copy the file in chunks of at most 1 MB, reusing the first buffer
                    var bufferSize = Math.min(input.available(), 1024 * 1024)
                    val buf = ByteArray(bufferSize)
                    // A read of 0 or -1 ends the loop, so an empty file sends an empty body.
                    var len = input.read(buf, 0, bufferSize)
                    while (len > 0) {
                        output.write(buf, 0, len)
                        bufferSize = Math.min(input.available(), 1024 * 1024)
                        len = input.read(buf, 0, bufferSize)
                    }
                }
            }
            // Same reply handling as in get: non-200 gives null, gzip is unzipped when announced,
            // and lines are joined without separators.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                var reader: BufferedReader?
                if ("gzip".equals(conn.getContentEncoding())) {
                    reader = BufferedReader(InputStreamReader(GZIPInputStream(conn.getInputStream())))
                } else {
                    reader = BufferedReader(InputStreamReader(conn.getInputStream()))
                }
                val result = StringBuilder()
                var line = reader.readLine()
                while (line != null) {
                    result.append(line)
                    line = reader.readLine()
                }
                reader.close()
                AppLogger.logDebug(context, "RESPONSE: $result")
                return result.toString()
            }
        } catch (ex: IOException) {
            AppLogger.logException(context, ex)
        }
        return null
    }

    /**
     * requestData is sent as-is as a JSON body and logged at debug level with its password masked.
     */
    fun postData(requestData: String): String? {
        try {
            val url = URL(buildUrl())
            AppLogger.logDebug(context, "POST: $url")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.readTimeout = 30000
            conn.connectTimeout = 30000
            conn.doInput = true
            conn.doOutput = true
            sessionToken?.let { conn.setRequestProperty("SessionToken", it) }
            conn.setRequestProperty("Accept-Encoding", "gzip")
            conn.setRequestProperty("content-type", "application/json")
            // The mask applies to the logged copy only; the unmasked requestData is what gets
            // written to the connection.
            AppLogger.logDebug(context, "REQUEST: " + requestData.replace(PASSWORD_VALUE, "\$1\"***\""))
            conn.outputStream.use { output ->
                BufferedWriter(OutputStreamWriter(output, Charset.forName("UTF-8"))).use { writer ->
                    writer.write(requestData)
                    writer.flush()
                }
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                var reader: BufferedReader?
                if ("gzip".equals(conn.getContentEncoding())) {
                    reader = BufferedReader(InputStreamReader(GZIPInputStream(conn.getInputStream())))
                } else {
                    reader = BufferedReader(InputStreamReader(conn.getInputStream()))
                }
                val result = StringBuilder()
                var line = reader.readLine()
                while (line != null) {
                    result.append(line)
                    line = reader.readLine()
                }
                reader.close()
                AppLogger.logDebug(context, "RESPONSE: $result")
                return result.toString()
            }
        } catch (ex: IOException) {
            AppLogger.logException(context, ex)
        }
        return null
    }

    /**
     * Builds baseUrl() + methodName + "?" + optional Version + params. With methodName "Orders",
     * version 2 and params {Id=5} it gives base + "Orders?Version=2&Id=5". With version 0, the
     * same inputs give "Orders?&Id=5".
     */
    fun buildUrl(): String {
        val request = StringBuilder(baseUrl())
        request.append(methodName)
        request.append("?")
        if (methodVersion != 0) {
            request.append("Version=$methodVersion")
        }
        for ((key, value) in params) {
            request.append("&$key=$value")
        }
        return request.toString()
    }

    companion object {
        /**
         * Group 1 captures the "Password": key so the replacement keeps it and swaps only the
         * quoted value: {"Password":"abc"} is logged as {"Password":"***"}. The key must be
         * written exactly so, with no space after the colon.
         */
        private val PASSWORD_VALUE = Regex("(\"Password\":)\"[^\"]*\"")

        /**
         * The server's base URL, ending in "/". The system property v6online.baseUrl replaces the
         * default, for example to reach a test server on this machine; it is read on every call.
         */
        @JvmStatic
        fun baseUrl(): String = System.getProperty("v6online.baseUrl", "https://orders.example/")
    }
}
