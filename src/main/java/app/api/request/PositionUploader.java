/*
 * Uploads stored location fixes in batches. The constructor loads up to 100 of the oldest rows
 * from the positions table, and toJson turns them into the POST body that UpdatePositionTask
 * sends. onSuccess deletes exactly those rows once the server accepts them. The batch is fixed at
 * construction, so fixes stored later need a new instance, and rows stay in the table after any
 * error or failure.
 */
package app.api.request;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.format.AppUtils;
import app.storage.PositionDatabase;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class PositionUploader extends BaseRequest {
    /**
     * Opened once per instance and used both to load the batch and to delete it.
     */
    public final PositionDatabase database;
    /**
     * The batch loaded in the constructor, oldest first; may be empty.
     */
    public final List<PositionDatabase.Position> positions;

    @Override // app.api.request.BaseRequest
    public void onSuccess(JSONObject data) {
        // Removes exactly the uploaded positions from the local table
        String where = "";
        // Builds a chain of id tests joined by OR; for ids 4 and 9 the clause becomes "id = 4 OR
        // id = 9".
        for (PositionDatabase.Position position : this.positions) {
            if (where.length() > 0) {
                where = Intrinsics.stringPlus(where, " OR ");
            }
            where = where + "id = " + position.id;
        }
        SQLiteDatabase db = this.database.getWritableDatabase();
        try {
            // An empty batch deletes nothing: a blank where clause would delete every row.
            if (where.length() > 0) {
                db.delete("positions", where, null);
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(db, th);
            throw th;
        }
        CloseableKt.closeFinally(db, null);
        // The listener is told of success only after the delete has run, so it sees the table
        // without this batch.
        BaseRequest.ResponseListener responseListener = this.listener;
        if (responseListener != null) {
            responseListener.onSuccess(data);
        }
    }

    public PositionUploader(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.database = new PositionDatabase(context);
        List<PositionDatabase.Position> positions = new ArrayList<>();
        SQLiteDatabase db = this.database.getReadableDatabase();
        try {
            // When every row holds the yyyy-MM-dd HH:mm:ss form parsed below, text order matches
            // time order, so LIMIT 100 takes the 100 earliest fixes.
            Cursor rowPositions = db.rawQuery("SELECT * FROM positions ORDER BY timestamp LIMIT 100", null);
            try {
                if (rowPositions.moveToFirst()) {
                    do {
                        int id = rowPositions.getInt(rowPositions.getColumnIndex("id"));
                        String timestamp = rowPositions.getString(rowPositions.getColumnIndex("timestamp"));
                        Intrinsics.checkNotNullExpressionValue(timestamp, "rowPositions.getString(rowPositions.getColumnIndex(COLUMN_TIMESTAMP))");
                        Date date;
                        try {
                            // A row whose timestamp doesn't match the pattern is still sent,
                            // stamped with the current time rather than dropped.
                            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(timestamp);
                            Intrinsics.checkNotNull(date);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                            date = new Date();
                        }
                        positions.add(new PositionDatabase.Position(id, date, rowPositions.getDouble(rowPositions.getColumnIndex("latitude")), rowPositions.getDouble(rowPositions.getColumnIndex("longitude"))));
                    } while (rowPositions.moveToNext());
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(rowPositions, th);
                throw th;
            }
            CloseableKt.closeFinally(rowPositions, null);
        } catch (Throwable th) {
            CloseableKt.closeFinally(db, th);
            throw th;
        }
        CloseableKt.closeFinally(db, null);
        this.positions = positions;
    }

    /**
     * Example: one fix at 52.1, 4.3 gives
     * {"request":{"Data":{"Positions":[{"Timestamp":...,"LatWGS":52.1,"LonWGS":4.3}]}}}; an empty
     * batch gives an empty Positions array.
     */
    public final String toJson() throws JSONException {
        JSONArray jPositions = new JSONArray();
        for (PositionDatabase.Position pos : this.positions) {
            JSONObject jPosition = new JSONObject();
            jPosition.put("Timestamp", AppUtils.formatIsoDate(pos.timestamp));
            jPosition.put("LatWGS", pos.latitude);
            jPosition.put("LonWGS", pos.longitude);
            jPositions.put(jPosition);
        }
        JSONObject jData = new JSONObject();
        jData.put("Positions", jPositions);
        JSONObject jRequest = new JSONObject();
        jRequest.put("Data", jData);
        JSONObject jObject = new JSONObject();
        jObject.put("request", jRequest);
        String jsonData = jObject.toString();
        Intrinsics.checkNotNullExpressionValue(jsonData, "jObject.toString()");
        return jsonData;
    }
}
