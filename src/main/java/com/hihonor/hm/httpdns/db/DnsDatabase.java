/*
 * Declares the version 1 Room database, which holds only the DnsData entity, uses StringConverter
 * for type conversion, and exposes access through dnsDataDao.
 */
package com.hihonor.hm.httpdns.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.hihonor.hm.httpdns.data.entity.DnsData;

/**
 * Room database for DNS data
 */
@Database(entities = {DnsData.class}, version = 1)
@TypeConverters(StringConverter.class)
public abstract class DnsDatabase extends RoomDatabase {
    public abstract DnsDataDao dnsDataDao();
}
