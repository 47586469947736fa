package com.hihonor.gamecenter.attributionsdk.core;

import com.hihonor.hianalytics.process.HiAnalyticsInstance;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 多包名 有对应的ha实例
 *
 */
public class HiAnalyticsRegistry {
  /**
   * 缓存注册表实例
   */
  private final ConcurrentHashMap<String, HiAnalyticsInstance> instances =
      new ConcurrentHashMap<>();
  /**
   * volatile so the double-checked lock in getInstance publishes a fully built registry.
   */
  private static volatile HiAnalyticsRegistry instance;

  /**
   * 构造函数
   */
  public HiAnalyticsRegistry() {

  }

  /**
   * 单例 获取
   *
   * @return hiAnalyticsInstance
   */
  public static HiAnalyticsRegistry getInstance() {
    if (instance == null) {
      synchronized (HiAnalyticsRegistry.class) {
        if (instance == null) {
          instance = new HiAnalyticsRegistry();
        }
      }
    }
    return instance;
  }

  /**
   * 获取ha实例
   *
   * @return hiAnalyticsInstance
   */
  public HiAnalyticsInstance getAnyInstance() {
    // Returns the first key in map iteration order, which ConcurrentHashMap does not fix, so with
    // several packages the choice is not stable.
    for (String key : instances.keySet()) {
      return instances.get(key);
    }
    return null;
  }

  /**
   * get --- 使用包名获取对应的ha实例
   *
   * @param name 包名
   * @return hiAnalyticsInstance
   */
  public HiAnalyticsInstance getInstanceByName(String name) {
    // ConcurrentHashMap rejects null keys, so a null name throws NullPointerException here and in
    // putInstance and removeInstance.
    return instances.get(name);
  }

  /**
   * put --- 使用包名添加对应的ha实例
   *
   * @param name 包名
   * @param hiInstance hiAnalyticsInstance
   * @return hiAnalyticsInstance
   */
  public HiAnalyticsInstance putInstance(String name, HiAnalyticsInstance hiInstance) {
    // Replaces any instance under the same name and returns the previous one, or null.
    HiAnalyticsInstance oldValue =
        instances.put(name, hiInstance);
    return oldValue;
  }

  /**
   * remove --- 使用包名移除对应的ha实例
   *
   * @param name 包名
   * @return hiAnalyticsInstance
   */
  public HiAnalyticsInstance removeInstance(String name) {
    return instances.remove(name);
  }
}
