/*
 * Opens the local SQLite file cocos_client_sdk.db at schema version 1 and creates its single apps
 * table. The table holds rows tagged by user_id and app_id text, with a play count, a removed
 * marker, five authorization integers, two free text columns and a play time. Callers share one
 * helper through getInstance, which creates it lazily. getInstance also replaces the shared helper
 * when the open database path no longer points at that file name.
 */
package com.cocos.runtime;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClientDatabaseHelper extends SQLiteOpenHelper {


  public static  final String TAG = ClientDatabaseHelper.class.getSimpleName();
  public static ClientDatabaseHelper instance = null;


  public ClientDatabaseHelper(Context context) {
    super(context, "cocos_client_sdk.db", null, 1);
  }


  /**
   * The first call creates the helper under the class lock, and the second null check stops two
   * racing threads from both creating one. Each later call opens the readable database to check
   * its path. If the path has a different file name, the old helper is closed, cleared, and the
   * method calls itself to build a new one.
   */
  public static ClientDatabaseHelper getInstance(Context context) {
    if (instance == null) {
      synchronized (ClientDatabaseHelper.class) {
        if (instance == null) {
          instance = new ClientDatabaseHelper(context);
        }
      }
    } else if (!instance.getReadableDatabase().getPath().endsWith("cocos_client_sdk.db")) {
      instance.close();
      instance = null;
      return ClientDatabaseHelper.getInstance(context);
    }
    return instance;
  }


  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    // play_at_time defaults to the current Unix time in seconds, because strftime('%s','now') runs
    // at insert time whenever a row gives no value.
    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS apps(" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "user_id VARCHAR NOT NULL," +         // userID
          "app_id VARCHAR NOT NULL," +          // appID
          "removed INTEGER DEFAULT 0," +        // 移除标记
          "played INTEGER DEFAULT 0," +         // 游玩次数
          "extend VARCHAR ," +                  // 拓展字段
          "auth_location INTEGER DEFAULT 0," +  // 授权：地址
          "auth_user_info INTEGER DEFAULT 0," + // 授权：用户信息
          "auth_record INTEGER DEFAULT 0," +    // 授权：麦克风
          "auth_write_photos_album INTEGER DEFAULT 0," + // 授权：保存相册
          "auth_camera INTEGER DEFAULT 0," +             // 授权：相机
          "reserve VARCHAR ," +                 // 预留字段
          "play_at_time INTEGER DEFAULT (strftime('%s','now'))" + // 游玩时间
          ");");
  }

  /**
   * The version passed to the constructor is 1, so the existing table is kept as it is and no
   * schema migration runs here.
   */
  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    // do nothing
  }
}
