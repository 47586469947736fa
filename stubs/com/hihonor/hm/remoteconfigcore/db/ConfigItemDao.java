// Stand-in: the remote-config SDK's Room DAO over its RemoteConfigs table (not here;
// RemoteConfigCoreDatabase and RemoteConfigCoreDbHelper call it). Only the members they call.
package com.hihonor.hm.remoteconfigcore.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ConfigItemDao {
    @Query("DELETE FROM RemoteConfigs")
    void clear();

    @Delete
    void delete(ConfigItem item);

    @Query("SELECT * FROM RemoteConfigs")
    List<ConfigItem> getAll();

    @Query("SELECT * FROM RemoteConfigs WHERE groupName = ?")
    List<ConfigItem> getAllByGroupName(String groupName);

    @Query("SELECT * FROM RemoteConfigs WHERE configKey = ? LIMIT 1")
    ConfigItem getByKey(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ConfigItem item);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ConfigItem> items);
}
