/*
 * Column-name constants for the row id and row count that table column interfaces inherit.
 */
package com.hihonor.gameengine.databases;

public interface BaseColumns {
    public static final String _COUNT = "_count";
    public static final String _ID = "_id";
}
