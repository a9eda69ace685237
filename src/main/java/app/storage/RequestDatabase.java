/*
 * Keeps a persistent queue of API calls together with the files attached to them. saveRequest
 * writes one requests row from an ApiRequest plus one request_files row per attached file.
 * getNextRequest reads the oldest requests row back as a PendingRequest with its files.
 * deleteRequest removes the files from disk and then both kinds of rows. File rows point at their
 * request only through the request column, with no foreign key, so deleteRequest removes both
 * explicitly.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.api.request.ApiRequest;
import app.core.AppLogger;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RequestDatabase extends SQLiteOpenHelper {
   /**
    * Passed to AppLogger when a file cannot be deleted.
    */
   public final Context context;

   /**
    * Returns null when the queue is empty. Timestamps are stored as 'YYYY-MM-DD HH:MM:SS' text,
    * which sorts in time order. Requests saved within the same second share a timestamp, and SQL
    * leaves their order among themselves open.
    */
   public final PendingRequest getNextRequest() {
      SQLiteDatabase database = this.getReadableDatabase();
      Throwable databaseError = null;

      PendingRequest pendingRequest;
      try {
         Cursor cursor = database.rawQuery("SELECT * FROM requests ORDER BY timestamp LIMIT 1", null);
         Throwable cursorError = null;

         try {
            if (cursor.moveToFirst()) {
               int id = cursor.getInt(cursor.getColumnIndex("id"));
               String httpMethod = cursor.getString(cursor.getColumnIndex("http_method"));
               String methodName = cursor.getString(cursor.getColumnIndex("method_name"));
               int methodVersion = cursor.getInt(cursor.getColumnIndex("method_version"));
               // saveRequest stores this as 1 or 0, and any non-zero value reads as true.
               boolean sessionTokenRequired = cursor.getInt(cursor.getColumnIndex("session_token_required")) != 0;
               String data = cursor.getString(cursor.getColumnIndex("data"));
               int errorCount = cursor.getInt(cursor.getColumnIndex("error_count"));
               // A NULL http_method, method_name or data column makes these checks throw instead
               // of returning the row.
               Intrinsics.checkNotNullExpressionValue(httpMethod, "httpMethod");
               Intrinsics.checkNotNullExpressionValue(methodName, "methodName");
               Intrinsics.checkNotNullExpressionValue(data, "data");
               pendingRequest = new RequestDatabase.PendingRequest(id, httpMethod, methodName, methodVersion, sessionTokenRequired, data, errorCount);
               // The file rows are read while the request cursor is still open. Each becomes a
               // PendingFile appended to the list the constructor left empty, so a request without
               // files has an empty list, not null.
               Cursor fileCursor = database.rawQuery("SELECT * FROM request_files WHERE request = " + id, null);
               Throwable fileCursorError = null;

               try {
                  if (fileCursor.moveToFirst()) {
                     do {
                        int fileRowId = fileCursor.getInt(fileCursor.getColumnIndex("id"));
                        String path = fileCursor.getString(fileCursor.getColumnIndex("file"));
                        // The stored path is turned back into a File without checking that it
                        // still exists.
                        File file = new File(path);
                        String fileID = fileCursor.getString(fileCursor.getColumnIndex("file_id"));
                        boolean sent = fileCursor.getInt(fileCursor.getColumnIndex("sent")) != 0;
                        ArrayList<RequestDatabase.PendingRequest.PendingFile> files = pendingRequest.files;
                        Intrinsics.checkNotNullExpressionValue(fileID, "fileID");
                        files.add(new RequestDatabase.PendingRequest.PendingFile(fileRowId, file, fileID, sent));
                     } while (fileCursor.moveToNext());
                  }
               } catch (Throwable thrown) {
                  fileCursorError = thrown;
                  throw thrown;
               } finally {
                  CloseableKt.closeFinally(fileCursor, fileCursorError);
               }
            } else {
               pendingRequest = null;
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

      return pendingRequest;
   }

   /**
    * Deletes the files on disk first. A file that cannot be deleted is only logged, and the rows
    * are removed anyway, so the entry leaves the queue either way.
    */
   public final void deleteRequest(PendingRequest entry) {
      Intrinsics.checkNotNullParameter(entry, "entry");
      Iterator<PendingRequest.PendingFile> iterator = entry.files.iterator();

      while (iterator.hasNext()) {
         PendingRequest.PendingFile pendingFile = iterator.next();
         if (!pendingFile.file.delete()) {
            AppLogger.logError(
               this.context, "File '" + pendingFile.file.getAbsolutePath() + "' can´t deleted."
            );
         }
      }

      SQLiteDatabase database = this.getWritableDatabase();
      Throwable databaseError = null;

      try {
         // File rows go first, matched by the request id. Both deletes build their condition from
         // the integer id directly, for example "request = 12".
         database.delete("request_files", "request = " + entry.id, null);
         database.delete("requests", "id = " + entry.id, null);
      } catch (Throwable thrown) {
         databaseError = thrown;
         throw thrown;
      } finally {
         CloseableKt.closeFinally(database, databaseError);
      }

   }

   /**
    * session_token_required records only whether the request had a session token, not the token
    * itself. timestamp takes its column default, and error_count is not set.
    */
   public final void saveRequest(ApiRequest request, String httpMethod, String data, List<RequestFile> files) {
      Intrinsics.checkNotNullParameter(request, "request");
      SQLiteDatabase database = this.getWritableDatabase();
      Throwable databaseError = null;

      try {
         ContentValues values = new ContentValues();
         values.put("http_method", httpMethod);
         values.put("method_name", request.methodName);
         values.put("method_version", request.methodVersion);
         boolean sessionTokenRequired = request.sessionToken != null;
         values.put("session_token_required", sessionTokenRequired ? 1 : 0);
         values.put("data", data);
         // insert returns the new row id, or -1 if the row could not be written, and that value is
         // what each file row stores in its request column. A null files list adds no file rows.
         long requestId = database.insert("requests", null, values);
         if (files != null) {
            Iterator<RequestFile> iterator = files.iterator();

            while (true) {
               if (!iterator.hasNext()) {
                  break;
               }

               RequestDatabase.RequestFile requestFile = iterator.next();
               ContentValues fileValues = new ContentValues();
               fileValues.put("request", requestId);
               // Stored as the path part of the file's URI, which is absolute, so a relative File
               // is resolved against the current directory. getNextRequest rebuilds the File from
               // this string.
               fileValues.put("file", requestFile.file.toURI().getPath());
               fileValues.put("file_id", requestFile.id);
               database.insert("request_files", null, fileValues);
            }
         }
      } catch (Throwable thrown) {
         databaseError = thrown;
         throw thrown;
      } finally {
         CloseableKt.closeFinally(database, databaseError);
      }

   }

   public RequestDatabase(Context context) {
      super(context, "requests_local.db", null, 4);
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      Intrinsics.checkNotNullParameter(database, "database");
      // timestamp defaults to local time at insert, which gives getNextRequest its order.
      String createRequests = "CREATE TABLE requests(" + "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "timestamp DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')), " + "http_method TEXT, " + "method_name TEXT, " + "method_version INTEGER, " + "session_token_required INTEGER, " + "data TEXT, " + "error_count INTEGER" + ")";
      database.execSQL(createRequests);
      String createRequestFiles = "CREATE TABLE request_files(" + "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "request INTEGER, " + "file TEXT, " + "file_id TEXT, " + "sent INTEGER" + ")";
      database.execSQL(createRequestFiles);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Intrinsics.checkNotNullParameter(db, "db");
      // Any older stored version loses both tables and every queued request and file record; the
      // files on disk are not removed here.
      AppLogger.logWarning(
         null, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data"
      );
      db.execSQL("DROP TABLE IF EXISTS requests");
      db.execSQL("DROP TABLE IF EXISTS request_files");
      this.onCreate(db);
   }

   public static final class PendingRequest {
      public final int id;
      public final String httpMethod;
      public final String methodName;
      public final int methodVersion;
      public final boolean sessionTokenRequired;
      /**
       * Starts empty and is filled by getNextRequest after construction.
       */
      public ArrayList<RequestDatabase.PendingRequest.PendingFile> files;
      public final int errorCount;
      public String data;

      public PendingRequest(int id, String httpMethod, String methodName, int methodVersion, boolean sessionTokenRequired, String data, int errorCount) {
         Intrinsics.checkNotNullParameter(httpMethod, "httpMethod");
         Intrinsics.checkNotNullParameter(methodName, "methodName");
         Intrinsics.checkNotNullParameter(data, "data");
         this.id = id;
         this.httpMethod = httpMethod;
         this.methodName = methodName;
         this.methodVersion = methodVersion;
         this.sessionTokenRequired = sessionTokenRequired;
         this.data = data;
         this.errorCount = errorCount;
         this.files = new ArrayList<>();
      }

      public static final class PendingFile {
         public final int id;
         public final File file;
         public final String fileID;
         /**
          * Mutable, unlike the other fields; loaded from the sent column.
          */
         public boolean sent;

         public PendingFile(int id, File file, String fileID, boolean sent) {
            Intrinsics.checkNotNullParameter(file, "file");
            Intrinsics.checkNotNullParameter(fileID, "fileID");
            this.id = id;
            this.file = file;
            this.fileID = fileID;
            this.sent = sent;
         }
      }
   }

   /**
    * A file to attach when saving a request. id is stored as file_id and comes back as
    * PendingFile.fileID.
    */
   public static final class RequestFile {
      public final String id;
      public final File file;

      public RequestFile(String id, File file) {
         Intrinsics.checkNotNullParameter(id, "id");
         Intrinsics.checkNotNullParameter(file, "file");
         this.id = id;
         this.file = file;
      }
   }
}
