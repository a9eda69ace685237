/*
 * Builds and sends a sign-in request and keeps the session token it returns. signIn either posts
 * the body from buildRequestBody on the calling thread and hands the result to processResponse, or
 * starts a thread running SignInRetryTask with this request. When a response carries SessionToken,
 * onSuccess stores it in the static DataLoader.sessionKey and in the LOGIN_DATA preferences, then
 * hands the response to the superclass.
 */
package app.api.request;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.DataLoader;
import app.core.DeviceInfo;
import app.core.ParcelData;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignInRequest extends SyncRequest {
   public final String user;
   public final String password;
   public final boolean ignoreData;

   @Override
   public void onSuccess(JSONObject response) throws JSONException {
      Intrinsics.checkNotNull(response);
      if (response.has("SessionToken")) {
         DataLoader loader = DataLoader.instance;
         DataLoader.sessionKey = response.getString("SessionToken");
         Context context = this.context;
         String sessionKey = DataLoader.sessionKey;
         Intrinsics.checkNotNullParameter(context, "context");
         SharedPreferences.Editor editor = context.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).edit();
         editor.putString("SessionToken", sessionKey);
         editor.apply();
      }

      super.onSuccess(response);
   }

   /**
    * A true flag posts on the current thread and blocks until postData returns. A false flag
    * returns at once and leaves the work to the new thread.
    */
   public final void signIn(boolean wifiOnly) {
      if (wifiOnly) {
         String body = this.buildRequestBody();
         this.processResponse(
            new ApiRequest(this.context, "SignIn", 7).postData(body)
         );
      } else {
         new Thread(new SignInRetryTask(this)).start();
      }
   }

   /**
    * Produces {"request":{"Data":{...}}}. A null user or password leaves that key out. With a
    * device token only DeviceToken is sent; without one, HardwareID and DeviceType are sent
    * instead.
    */
   public final String buildRequestBody() {
      try {
         JSONObject data = new JSONObject();
         data.put("Key", this.licence.name);
         if (this.user != null) {
            data.put("User", this.user);
         }

         if (this.password != null) {
            data.put("Password", this.password);
         }

         DeviceInfo deviceInfo = DeviceInfo.instance;
         String deviceToken = deviceInfo.getDeviceToken(this.context);
         if (deviceToken == null) {
            data.put("HardwareID", deviceInfo.getAndroidId(this.context));
            data.put("DeviceType", 1);
         } else {
            data.put("DeviceToken", deviceToken);
         }

         data.put("SavedLanguage", deviceInfo.getLanguage(this.context));
         Locale locale = Locale.getDefault();
         data.put("Language", locale.getLanguage());
         data.put("DeviceBuild", 127);
         data.put("DeviceVersion", "1.1.127.0");
         data.put("IgnoreData", this.ignoreData);
         JSONObject request = new JSONObject();
         request.put("Data", data);
         JSONObject root = new JSONObject();
         root.put("request", request);
         String json = root.toString();
         Intrinsics.checkNotNullExpressionValue(json, "jObject.toString()");
         return json;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public SignInRequest(Context context, ParcelData licence, String user, String password, boolean ignoreData) {
      super(context, licence, ignoreData);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(licence, "licence");
      this.user = user;
      this.password = password;
      this.ignoreData = ignoreData;
   }

   // Bit 0x10 of defaults replaces ignoreData with its default value false.
   public SignInRequest(Context context, ParcelData licence, String user, String password, boolean ignoreData, int defaults) {
      // For example, defaults 0x11 gives 0x11 & 0x10 = 0x10, so ignoreData becomes false; defaults
      // 0x01 keeps the value passed in.
      this(context, licence, user, password, (defaults & 0x10) != 0 ? false : ignoreData);
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
