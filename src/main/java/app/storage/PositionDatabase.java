/*
 * Defines the local SQLite store of timestamped latitude and longitude positions, along with the
 * Position value type for one row.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class PositionDatabase extends SQLiteOpenHelper {
   /**
    * Holds one positions row; timestamp must not be null.
    */
   public static final class Position {
      public final int id;
      public final Date timestamp;
      public final double latitude;
      public final double longitude;

      public Position(int id, Date timestamp, double latitude, double longitude) {
         Intrinsics.checkNotNullParameter(timestamp, "timestamp");
         this.id = id;
         this.timestamp = timestamp;
         this.latitude = latitude;
         this.longitude = longitude;
      }
   }

   public PositionDatabase(Context context) {
      super(context, "positions_local.db", null, 2);
      Intrinsics.checkNotNullParameter(context, "context");
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      Intrinsics.checkNotNullParameter(database, "database");
      // The timestamp column defaults to the current time converted to local time, so an insert
      // that omits it is stamped at insert time. Ids come from AUTOINCREMENT and are not reused.
      String createPositions = "CREATE TABLE positions(" + "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "timestamp DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')), " + "latitude DOUBLE, " + "longitude DOUBLE" + ")";
      database.execSQL(createPositions);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Intrinsics.checkNotNullParameter(db, "db");
      // A database stored under an older version is dropped and recreated empty, losing every
      // stored position.
      AppLogger.logWarning(
         null, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data"
      );
      db.execSQL("DROP TABLE IF EXISTS positions");
      this.onCreate(db);
   }
}
