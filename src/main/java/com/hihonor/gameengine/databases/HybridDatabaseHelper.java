/*
 * Opens hybrid.db at version 1 and hands creation and upgrade to every Table added through
 * addTable, in the order they were added. SQLiteOpenHelper calls onCreate or onUpgrade only on the
 * first open of the database. Tables must therefore be added before anything opens it, as
 * HybridProvider does right after building the helper.
 */
package com.hihonor.gameengine.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The database (hybrid.db) behind HybridProvider: each table creates and upgrades its own part.
 */
public class HybridDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "hybrid.db";
    private static final int DB_VERSION = 1;

    private final Context context;
    private final List<Table> tables = new ArrayList<>();

    public HybridDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    void addTable(Table table) {
        tables.add(table);
    }

    List<Table> getTables() {
        return tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Table table : tables) {
            table.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table gets the same old and new versions and must apply its own steps between
        // them.
        for (Table table : tables) {
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
