/*
 * Declares the Room queries on the dns_data table, keyed by host: a batch insert that replaces
 * existing rows, single and multi-host lookups, a full listing, and deletes by host or of all
 * rows.
 */
package com.hihonor.hm.httpdns.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

/**
 * Data Access Object (DAO) for DNS data
 */
@Dao
public interface DnsDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(List<DnsData> dnsList);

    /**
     * Returns null when no row has this host.
     */
    @Query("SELECT * FROM dns_data WHERE host=:host")
    DnsData load(String host);

    @Query("SELECT * FROM dns_data WHERE host IN (:hosts)")
    List<DnsData> load(List<String> hosts);

    @Query("SELECT * FROM dns_data")
    List<DnsData> loadAll();

    @Query("DELETE FROM dns_data WHERE host IN (:hosts)")
    void delete(List<String> hosts);

    @Query("DELETE FROM dns_data")
    void deleteAll();
}
