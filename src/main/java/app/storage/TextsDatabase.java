/*
 * Stores server texts by id in a texts table and name/value pairs in a settings table, and loads
 * the texts into the static FormattedStrings.resources map. TextsSyncRequest fills both tables and
 * keeps the HashCode value in settings.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.AppLogger;
import app.core.FormattedStrings;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

public final class TextsDatabase extends SQLiteOpenHelper {
   /**
    * Clears the map before opening the database, so if the query throws, the map stays empty.
    * After success it holds exactly the rows of texts, keyed by id.
    */
   public final void loadTexts() {
      FormattedStrings strings = FormattedStrings.placeholder;
      FormattedStrings.resources.clear();
      SQLiteDatabase database = this.getReadableDatabase();
      Throwable databaseError = null;

      try {
         Cursor cursor = database.rawQuery("SELECT * FROM texts", null);
         Throwable cursorError = null;

         try {
            if (cursor.moveToFirst()) {
               do {
                  String textId = cursor.getString(cursor.getColumnIndex("id"));
                  String text = cursor.getString(cursor.getColumnIndex("text"));
                  FormattedStrings instance = FormattedStrings.placeholder;
                  Intrinsics.checkNotNullExpressionValue(textId, "textID");
                  Intrinsics.checkNotNullExpressionValue(text, "text");
                  Intrinsics.checkNotNullParameter(textId, "id");
                  Intrinsics.checkNotNullParameter(text, "text");
                  FormattedStrings.resources.put(textId, text);
               } while (cursor.moveToNext());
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

   }

   public TextsDatabase(Context context) {
      super(context, "texts_local.db", null, 1);
      Intrinsics.checkNotNullParameter(context, "context");
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      Intrinsics.checkNotNullParameter(database, "database");
      // id is the primary key, so each text id occurs once. settings is keyed on name, which lets
      // the HashCode row be found by name.
      database.execSQL("CREATE TABLE texts(" + "id TEXT PRIMARY KEY, " + "text TEXT" + ")");
      database.execSQL("CREATE TABLE settings(" + "name TEXT PRIMARY KEY, " + "value TEXT" + ")");
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Intrinsics.checkNotNullParameter(db, "db");
      // Moving to a newer version drops both tables, so all texts and the stored HashCode are
      // lost. An empty settings table makes createHashRequest send 0.
      AppLogger.logWarning(
         null, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data"
      );
      db.execSQL("DROP TABLE IF EXISTS texts");
      db.execSQL("DROP TABLE IF EXISTS settings");
      this.onCreate(db);
   }
}
