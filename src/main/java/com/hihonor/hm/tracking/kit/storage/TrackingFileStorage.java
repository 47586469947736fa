/*
 * Keeps TrackEvent records in the text file tracking_data.json in the app's files directory, as a
 * second TrackingStorage backend. saveEvent appends one JSON object followed by a comma and
 * newline. getEvents reads the whole file, wraps it in brackets and parses it as one JSON array.
 * deleteEvent truncates the file to empty. Custom data is nested as a JSON string inside each
 * object and decoded with Gson on read.
 */
package com.hihonor.hm.tracking.kit.storage;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.hm.tracker.TrackEvent;
import com.hihonor.hm.tracking.kit.util.TrackLogger;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class TrackingFileStorage implements TrackingStorage {
private static final String TAG = "TrackingFileStorage";
//文件名
  private static final String FILE_NAME = "tracking_data.json";
  private static final String KEY_EVENT_ID = "event_id";
  private static final String KEY_EVENT_NAME = "event_name";
  private static final String KEY_CUSTOM_DATA = "custom_data";
  private final Context context;

  public TrackingFileStorage(Context context) {
    this.context = context;
  }

  //删除文件中所有内容
  @Override
  public void deleteEvent() {
    try {
      File file = new File(context.getFilesDir(), FILE_NAME);
      // FileWriter without the append flag truncates the file, and creates it if it is missing.
      BufferedWriter bw = new BufferedWriter(new FileWriter(file.getAbsoluteFile()));
      bw.write("");
      bw.close();
    } catch (IOException e) {
      TrackLogger.e(TAG,"deleteEvent IOException");
    }
  }


  @NonNull
  private static TrackEvent parseEvent(JSONObject event) throws JSONException {
    // optString yields an empty string for a missing key, so an absent id or name becomes ""
    // rather than null.
    String eventId = event.optString(KEY_EVENT_ID);
    String eventName = event.optString(KEY_EVENT_NAME);
    String customDataJson = event.optString(KEY_CUSTOM_DATA);
    Gson gson = new Gson();
    // Numbers in the decoded map come back as Double, so a stored 3 is read as 3.0.
    Map<String, Object> customData = (Map<String, Object>) NBSGsonInstrumentation.fromJson(gson, customDataJson, new TypeToken<HashMap<String, Object>>() {
    }.getType());
    return new TrackEvent(eventId, eventName, customData);
  }
  @Override
  public List<TrackEvent> getEvents() {
    List<TrackEvent> events = new ArrayList<>();

    try {
      // 读取文件内容
      File file = new File(context.getFilesDir(), FILE_NAME);

      // A file that does not exist yet raises FileNotFoundException, an IOException, so an empty
      // list is returned.
      BufferedReader br = new BufferedReader(new FileReader(file.getAbsoluteFile()));
      StringBuilder jsonString = new StringBuilder();
      String line;
      while ((line = br.readLine()) != null) {
        // readLine drops the newlines, so two saved records A,\n and B,\n are joined as A,B,
        // before the brackets are added.
        jsonString.append(line);
      }
      br.close();

      // 将字符串包装成JSON数组格式
      jsonString = new StringBuilder("[").append(jsonString).append("]");
      // An empty file becomes [] and yields no events.
      JSONArray jsonArray = new JSONArray(jsonString.toString());

      // 解析每个JSON对象
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject event = jsonArray.getJSONObject(i);
        TrackEvent _event = parseEvent(event);
        events.add(_event);
      }
    } catch (IOException e) {
      TrackLogger.e(TAG,"埋码文件读取失败: " + e);
    } catch (JSONException e) {
      // Parsing stops at the failing entry; events added before it are still returned.
      TrackLogger.e(TAG,"埋码文件读取时JSON解析失败: " + e);
    }
    return events;
  }

  //每次添加埋点都进行读写文件操作
  @Override
  public void saveEvent(TrackEvent event) {
    JSONObject eventJson = new JSONObject();

    try {
      //将数据转化为JSON格式
      eventJson.put(KEY_EVENT_ID, event.getEventId());
      eventJson.put(KEY_EVENT_NAME, event.getEventName());
      Map<String, Object> customData = event.getCustomData();
      JSONObject customDataJson = new JSONObject();

      for (Map.Entry<String, Object> entry : customData.entrySet()) {
        try {
          // An entry that JSONObject rejects is logged and skipped without stopping the other
          // entries.
          customDataJson.put(entry.getKey(), entry.getValue());
        } catch (JSONException e) {
          TrackLogger.e(TAG,("saveEvent JSONException"));
        }
      }
      // The custom data is stored as a string value, not a nested object, which is why parseEvent
      // reads it with optString and then decodes it.
      eventJson.put(KEY_CUSTOM_DATA, NBSJSONObjectInstrumentation.toString(customDataJson));
      // 在JSON字符串后添加逗号分隔符
      String eventJsonString = eventJson + ",\n";
      //向文件中写入、修改内容
      File file = new File(context.getFilesDir(), FILE_NAME);
      // The true flag opens the file in append mode, so each save adds one record after the
      // existing ones without reading the file.
      BufferedWriter bw = new BufferedWriter(new FileWriter(file.getAbsoluteFile(), true));
      bw.write(eventJsonString);
      bw.close();

    } catch (JSONException | IOException e) {
      TrackLogger.e(TAG,"埋码文件存储失败: " + e);
    }
  }

}
