/*
 * Keeps TrackEvent records in a single SQLite table in tracking.db, each row holding the event id,
 * the name and the custom data serialized as JSON text. saveEvent appends a row, getEvents reads
 * every row back into an event, and deleteEvent empties the table. Each database call goes through
 * the NBSSQLiteInstrumentation wrapper when the handle is an SQLiteDatabase.
 */
package com.hihonor.hm.tracking.kit.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.hm.tracker.TrackEvent;
import com.hihonor.hm.tracking.kit.util.TrackLogger;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TrackingDatabaseStorage extends SQLiteOpenHelper implements TrackingStorage{
  private static final String DATABASE_NAME = "tracking.db";
  private static final int DATABASE_VERSION = 1;
  private static final String TABLE_NAME = "events";
  private static final String COLUMN_EVENT_ID = "event_id";
  private static final String COLUMN_EVENT_NAME = "event_name";
  private static final String COLUMN_CUSTOM_DATA = "custom_data";
  private static final String TAG = "TrackingDatabaseStorage";

    public TrackingDatabaseStorage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // 删除表中所有内容
    @Override
    public void deleteEvent() {
      SQLiteDatabase db = this.getWritableDatabase();
      // A non-null handle from getWritableDatabase is always an SQLiteDatabase, so the
      // instrumented delete is the branch that runs.
      boolean isInstrumentation = db instanceof SQLiteDatabase;
      if (!isInstrumentation) {
        // A null where clause deletes every row.
        db.delete(TABLE_NAME, null, null);
      } else {
        NBSSQLiteInstrumentation.delete(db, TABLE_NAME, null, null);
      }
    }

    // 获取所有事件
    @Override
    public List<TrackEvent> getEvents() {
      List<TrackEvent> events = new ArrayList<>();
      SQLiteDatabase db = this.getReadableDatabase();
      // There is no ORDER BY, so events come back in whatever order SQLite returns the rows.
      String sql = "SELECT * FROM "+TABLE_NAME;
      boolean isInstrumentation = db instanceof SQLiteDatabase;
      Cursor cursor = isInstrumentation ? NBSSQLiteInstrumentation.rawQuery(db, sql, null) : db.rawQuery(sql, null);
      while (cursor.moveToNext()) {
        String eventId = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_ID));
        String eventName = cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_NAME));
        String customDataJson = cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOM_DATA));
        Gson gson = new Gson();
        // Gson maps JSON numbers in an Object-typed map to Double, so an integer saved as 5 comes
        // back as 5.0.
        Map<String, Object> customData = (Map<String, Object>) NBSGsonInstrumentation.fromJson(gson, customDataJson, new TypeToken<HashMap<String, Object>>(){}.getType());
        TrackEvent event = new TrackEvent(eventId, eventName, customData);
        events.add(event);
      }
      // Closes only the cursor; the database handle from getReadableDatabase stays open.
      cursor.close();
      return events;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // Every column is TEXT and there is no key, so saving the same event twice stores two rows.
      String createTableQuery = "CREATE TABLE events(event_id TEXT,event_name TEXT,custom_data TEXT)";
      boolean isInstrumentation = db instanceof SQLiteDatabase;
      if (!isInstrumentation) {
        db.execSQL(createTableQuery);
      } else {
        NBSSQLiteInstrumentation.execSQL(db, createTableQuery);
      }
    }

    /**
     * Empty, so raising DATABASE_VERSION changes no schema and leaves existing rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

  /***
   * 存到 SQLiteDatabase
   * @param event
   */
  @Override
  public void saveEvent(TrackEvent event) {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(COLUMN_EVENT_ID, event.getEventId());
    values.put(COLUMN_EVENT_NAME, event.getEventName());
    // getCustomData must return a non-null map; an empty map is stored as {}.
    Map<String, Object> customData = event.getCustomData();
    JSONObject customDataJson = new JSONObject();
    for (Map.Entry<String, Object> entry : customData.entrySet()) {
      try {
        customDataJson.put(entry.getKey(), entry.getValue());
      } catch (JSONException e) {
        // A value that JSONObject rejects, such as a NaN double, is dropped with a log line, and
        // the remaining entries are still stored.
        TrackLogger.e(TAG,("saveEvent JSONException"));
      }
    }

    values.put(COLUMN_CUSTOM_DATA, NBSJSONObjectInstrumentation.toString(customDataJson));
    boolean isInstrumentation = db instanceof SQLiteDatabase;
   if(!isInstrumentation){
     db.insert(TABLE_NAME, null, values);
   }
   else {
     NBSSQLiteInstrumentation.insert(db, TABLE_NAME, null, values);
   }
    // The handle is closed after each insert; the next get*Database call reopens it.
    db.close();
  }
}
