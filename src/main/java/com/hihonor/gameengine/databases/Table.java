package com.hihonor.gameengine.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 基础表类
 */
public interface Table {
    /**
     * 功能描述: 删除Uri指定的表数据
     *
     * @param match 路径信息
     * @param uri 表路径信息
     * @param selection 查询条件
     * @param selectionArgs 查询条件参数
     * @return 已删除的行集
     */
    int delete(int match, Uri uri, String selection, String[] selectionArgs);

    /**
     * 功能描述: 插入Uri指定的表数据
     *
     * @param match 路径信息
     * @param uri 表路径信息
     * @param contentValues 数据集
     * @return 由新插入行的内容标识的Uri
     */
    Uri insert(int match, Uri uri, ContentValues contentValues);

    /**
     * 功能描述: 创建表的时间动作
     *
     * @param sqLiteDatabase DB对象
     */
    void onCreate(SQLiteDatabase sqLiteDatabase);

    /**
     * 功能描述: 更新表
     *
     * @param db DB对象
     * @param oldVersion 老版本号
     * @param newVersion 新版本号
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 功能描述: 查询 获取Uri指定的表所需的数据集
     *
     * @param match 路径信息
     * @param uri 表路径信息
     * @param projection 查询的列
     * @param selection 查询条件
     * @param selectionArgs 查询条件参数
     * @param sortOrder 排序信息
     * @return 满足Uri、columns、selection、orderBy field指定条件的数据集
     */
    Cursor query(int match, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder);

    /**
     * 功能描述: 查询所带id是否满足条件
     *
     * @param id id信息
     * @return 是否由本表处理
     */
    boolean respond(int id);

    /**
     * 功能描述: 更新Uri指定的表所需的数据
     *
     * @param match 路径信息
     * @param uri 表路径信息
     * @param contentValues 更新的数据
     * @param selection 查询条件
     * @param selectionArgs 查询条件参数
     * @return 满足Uri指定条件的行集
     */
    int update(int match, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs);

    /**
     * 功能描述: 获取表名
     *
     * @return 表名
     */
    String getName();

    /**
     * 功能描述: 获取mine类型
     *
     * @param match 路径信息
     * @param uri 指向数据的资源标识符
     * @return 数据类型
     */
    String getType(int match, Uri uri);
}
