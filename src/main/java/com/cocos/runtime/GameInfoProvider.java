/*
 * Reads and writes app rows through the ContentResolver at AppsContract.contentUri, mapping
 * CoreInfo fields onto the apps columns. CoreInfo.name is stored as user_id and CoreInfo.version
 * as app_id, in both directions. saveGameInfo tries updateGameInfo first and inserts only when no
 * row was updated. Both paths build their values with toContentValues, which puts only the fields
 * that are set, so an update leaves the other columns as they were.
 */
package com.cocos.runtime;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地仓库 App 信息 Provider
 *
 */
public class GameInfoProvider {

  /**
   * 根据 ID 查询游戏信息
   *
   * @param userID 用户ID
   * @param gameID 游戏唯一标识ID
   * @return 游戏基础信息
   */

  public static CoreInfo queryGameInfo(
      @NonNull String userID, @NonNull String gameID) {
    ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
    // The always-true " 1 = 1 " lets each optional filter be appended with " and ". For example,
    // userID "u" with an empty gameID gives " 1 = 1  and  user_id = ? " with args ["u"]. If both
    // IDs are empty, every row matches.
    String sql = " 1 = 1 ";
    List<String> selectionArgs = new ArrayList<>();
    if (!TextUtils.isEmpty(userID)) {
      sql += String.format(" and  %s = ? ", "user_id");
      selectionArgs.add(userID);
    }
    if (!TextUtils.isEmpty(gameID)) {
      sql += String.format(" and  %s = ? ", "app_id");
      selectionArgs.add(gameID);
    }
    Cursor cursor = null;
    CoreInfo data = null;
    try {
      // The cursor indexes read below follow this projection order, so reordering the columns
      // changes which field each value lands in.
      cursor = resolver.query(AppsContract.contentUri,
          new String[] {
              "user_id",
              "app_id",
              "played",
              "play_at_time",
              "removed",
              "auth_location",
              "auth_record",
              "auth_user_info",
              "auth_write_photos_album",
              "auth_camera",
              "extend",
              "reserve"
          }, sql , selectionArgs.toArray(new String[0]), null
      );
      // Only the first matching row is read. The method returns null when no row matches or the
      // cursor is null.
      if (cursor != null && cursor.moveToFirst()) {
        data = new CoreInfo();
        // user_id goes into name and app_id goes into version, the same pairing toContentValues
        // uses for writing.
        data.name = cursor.getString(0);
        data.version = cursor.getString(1);
        data.played = cursor.getInt(2);
        data.playAtTime = cursor.getLong(3);
        data.removed = cursor.getInt(4);
        data.authLocation = cursor.getInt(5);
        data.authRecord = cursor.getInt(6);
        data.authUserInfo = cursor.getInt(7);
        data.authWritePhotosAlbum = cursor.getInt(8);
        data.authCamera = cursor.getInt(9);
        data.extend = cursor.getString(10);
      }
    } catch (final Exception e) {
      // Any failure is logged and swallowed, so the caller gets null just as it would for a
      // missing row.
      Log.e("runtime_provider", "_GetGameInfo, Exception:" + e);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return data;
  }

  /**
   * 按需写入游戏信息记录
   *
   * @param data App数据源
   * @return 插入或更新是否成功
   */
  public static boolean saveGameInfo(@NonNull CoreInfo data) {
    // Insert is tried only when the update matched no rows or was refused. If both IDs are set,
    // toContentValues always yields at least those two values, so that branch inserts and returns
    // true without checking what insert returned.
    boolean result = updateGameInfo(data);
    if (!result) {
      ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
      if (TextUtils.isEmpty(data.name) || TextUtils.isEmpty(data.version)) {
        result = false;
        Log.e("runtime_provider", "_InsertGameInfo row.userID or row.gameID is empty.");
      } else {
        ContentValues values = GameInfoProvider.toContentValues(data);
        if (values.size() != 0) {
          resolver.insert(AppsContract.contentUri, values);
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * 更新游戏信息记录
   *
   * @param data 新的App数据源
   * @return 更新是否成功
   */
  public static boolean updateGameInfo(@NonNull CoreInfo data) {
    boolean result;
    ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
    String whereClause = "user_id=? and app_id=?";
    String[] args = {data.name ,data.version};
    if (TextUtils.isEmpty(data.name) || TextUtils.isEmpty(data.version)) {
      Log.e("runtime_provider", "UpdateGameInfo row.userID or row.gameID is empty.");
      result = false;
    } else {
      ContentValues values = GameInfoProvider.toContentValues(data);
      if (values.size() == 0) {
        result = false;
      } else {
        // The result is true only when at least one row matched user_id and app_id. The update
        // also rewrites those two columns with the same values.
        result = resolver.update(AppsContract.contentUri, values, whereClause, args) > 0;
      }
    }
    return result;
  }

  // 转换 ContentValues
  public static ContentValues toContentValues(@NonNull CoreInfo data) {
    // Null fields are left out, and extend and reserve are also left out when empty. An update
    // therefore can't blank those columns. For example, name "u", version "g" and played 3 give
    // three values, and an update changes only played.
    ContentValues values = new ContentValues();
    if (data.name != null) {
      values.put("user_id", data.name);
    }
    if (data.version != null) {
      values.put("app_id", data.version);
    }
    if (data.played != null) {
      values.put("played", data.played);
    }
    if (data.playAtTime != null) {
      values.put("play_at_time", data.playAtTime);
    }
    if (data.removed != null) {
      values.put("removed", data.removed);
    }
    if (data.authLocation != null) {
      values.put("auth_location", data.authLocation);
    }
    if (data.authRecord != null) {
      values.put("auth_record", data.authRecord);
    }
    if (data.authUserInfo != null) {
      values.put("auth_user_info", data.authUserInfo);
    }
    if (data.authWritePhotosAlbum != null) {
      values.put("auth_write_photos_album", data.authWritePhotosAlbum);
    }
    if (data.authCamera != null) {
      values.put("auth_camera", data.authCamera);
    }
    if (!TextUtils.isEmpty(data.extend)) {
      values.put("extend", data.extend);
    }
    if (!TextUtils.isEmpty(data.reserve)) {
      values.put("reserve", data.reserve);
    }
    return values;
  }
}
