/*
 * Keeps a local copy of server texts in TextsDatabase up to date. createHashRequest reads the
 * HashCode last stored in the settings table and sends it as LastHashCode. When a response carries
 * a Texts array, onSuccess replaces the whole texts table with it, stores the new HashCode and
 * then passes the response to the listener. buildLanguageBody produces a separate JSON body that
 * describes the device language.
 */
package app.api.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.storage.TextsDatabase;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TextsSyncRequest extends BaseRequest {
   public final TextsDatabase textsDatabase;

   /**
    * The listener is notified whether or not Texts was present; the superclass onSuccess is not
    * called.
    */
   @Override
   public void onSuccess(JSONObject response) throws JSONException {
      Intrinsics.checkNotNull(response);
      if (response.has("Texts")) {
         SQLiteDatabase database = this.textsDatabase.getWritableDatabase();
         Throwable databaseError = null;

         try {
            // All old texts are removed before any new row is written, so afterwards the table
            // holds only what this response lists. The delete and each later insert run on a
            // freshly opened database that is closed again at once.
            database.execSQL("DELETE FROM texts");
         } catch (Throwable thrown) {
            databaseError = thrown;
            throw thrown;
         } finally {
            CloseableKt.closeFinally(database, databaseError);
         }

         JSONArray texts = response.getJSONArray("Texts");
         int index = 0;
         int length = texts.length();
         // An empty Texts array skips the loop and leaves the table empty. If two entries share an
         // ID, the primary key rejects the second one; SQLiteDatabase.insert reports this by
         // returning -1 rather than throwing, so the first text is kept.
         if (length > 0) {
            do {
               int current = index;
               JSONObject text = texts.getJSONObject(current);
               String textId = text.getString("ID");
               String textValue = text.getString("Text");
               SQLiteDatabase insertDatabase = this.textsDatabase.getWritableDatabase();
               Throwable insertError = null;

               try {
                  ContentValues values = new ContentValues();
                  values.put("id", textId);
                  values.put("text", textValue);
                  insertDatabase.insert("texts", null, values);
               } catch (Throwable thrown) {
                  insertError = thrown;
                  throw thrown;
               } finally {
                  CloseableKt.closeFinally(insertDatabase, insertError);
               }

               ++index;
            } while (index < length);
         }

         // This is read only after the texts are written, so a response without HashCode throws
         // JSONException with the new texts already in place. The value is stored as text, for
         // example 4711 becomes "4711".
         int newHashCode = response.getInt("HashCode");
         TextsDatabase helper = this.textsDatabase;
         String hashValue = String.valueOf(newHashCode);
         helper.getClass();
         Intrinsics.checkNotNullParameter("HashCode", "name");
         SQLiteDatabase settingsDatabase = helper.getWritableDatabase();
         Throwable settingsError = null;

         try {
            // Any existing settings row means the hash code row is updated instead of inserted.
            Cursor cursor = settingsDatabase.rawQuery("SELECT * FROM settings", null);
            Throwable cursorError = null;

            try {
               ContentValues values = new ContentValues();
               values.put("name", "HashCode");
               values.put("value", hashValue);
               if (!cursor.moveToFirst()) {
                  settingsDatabase.insert("settings", null, values);
               } else {
                  settingsDatabase.update("settings", values, "name = 'HashCode'", null);
               }
            } catch (Throwable thrown) {
               cursorError = thrown;
               throw thrown;
            } finally {
               CloseableKt.closeFinally(cursor, cursorError);
            }
         } catch (Throwable thrown) {
            settingsError = thrown;
            throw thrown;
         } finally {
            CloseableKt.closeFinally(settingsDatabase, settingsError);
         }
      }

      BaseRequest.ResponseListener listener = this.listener;
      if (listener != null) {
         listener.onSuccess(response);
      }
   }

   /**
    * The value defaults to 0 when no HashCode row exists, as on a fresh database. A stored "4711"
    * is parsed back to 4711 and sent as LastHashCode. A value that is not a number makes
    * Integer.parseInt throw NumberFormatException.
    */
   public ApiRequest createHashRequest() {
      ApiRequest request = new ApiRequest(this.context, "Texts", 1);
      Map params = request.params;
      int lastHashCode = 0;
      TextsDatabase helper = this.textsDatabase;
      helper.getClass();
      Intrinsics.checkNotNullParameter("HashCode", "name");
      SQLiteDatabase database = helper.getReadableDatabase();
      Throwable databaseError = null;

      try {
         Cursor cursor = database.rawQuery("SELECT value FROM settings WHERE name = 'HashCode'", null);
         Throwable cursorError = null;

         try {
            if (cursor.moveToFirst()) {
               String value = cursor.getString(cursor.getColumnIndex("value"));
               Intrinsics.checkNotNullExpressionValue(value, "it.getString(it.getColumnIndex(COLUMN_VALUE))");
               lastHashCode = Integer.parseInt(value);
            }
         } catch (Throwable thrown) {
            cursorError = thrown;
            throw thrown;
         } finally {
            CloseableKt.closeFinally(cursor, cursorError);
         }
      } catch (Throwable thrown) {
         databaseError = thrown;
         throw thrown;
      } finally {
         CloseableKt.closeFinally(database, databaseError);
      }

      params.put("LastHashCode", lastHashCode);
      return request;
   }

   public final String buildLanguageBody() throws JSONException {
      JSONObject data = new JSONObject();
      data.put("DeviceType", 1);
      Context context = this.context;
      Intrinsics.checkNotNullParameter(context, "context");
      // Uses -1 when no Language value has been saved under GERNERAL.
      data.put("SavedLanguage", context.getSharedPreferences("GERNERAL", Context.MODE_PRIVATE).getInt("Language", -1));
      Locale locale = Locale.getDefault();
      data.put("Language", locale.getLanguage());
      // Wraps the fields in the same {"request":{"Data":...}} shape that
      // SignInRequest.buildRequestBody uses.
      JSONObject request = new JSONObject();
      request.put("Data", data);
      JSONObject root = new JSONObject();
      root.put("request", request);
      String json = root.toString();
      Intrinsics.checkNotNullExpressionValue(json, "jObject.toString()");
      return json;
   }

   public TextsSyncRequest(Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      // Each request creates its own helper on texts_local.db.
      this.textsDatabase = new TextsDatabase(context);
   }
}
