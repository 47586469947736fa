package com.hihonor.gamecenter.attributionsdk.attribution;

import android.content.Context;

import androidx.annotation.Keep;

import com.hihonor.gamecenter.attributionsdk.core.AttributionInstanceImpl;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.AttributionConfig;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventBean;

import java.util.HashMap;
import java.util.List;

/**
 * SDK接口对接
 */
@Keep
public interface HnAttributionInstance {

    /**
     * @param list 游戏包名列表
     * @param l 回调接口
     * @throws AttributionException e
     */
    void checkGames(List<String> list, GameListener l) throws AttributionException;

    /**
     * 非立刻发送上报
     *
     * @param event eventBean
     * @throws AttributionException e
     */
    void onEvent(EventBean event) throws AttributionException;

    /**
     * 非立刻发送上报
     *
     * @param list list
     * @throws AttributionException e
     */
    void onEventList(List<EventBean> list) throws AttributionException;

    /**
     * 立刻发送上报
     *
     * @param event e
     * @throws AttributionException e
     */
    void onEventNow(EventBean event) throws AttributionException;

    /**
     * 更新配置
     *
     * @param config AttributionConfig
     * @throws AttributionException e
     */
    void updateConfig(AttributionConfig config) throws AttributionException;

    /**
     * 构造类
     */
    @Keep
    class Builder {
        private AttributionConfig mConfig;
        private final Context mContext;
        /**
         * Instances are keyed by the config's package name, shared by all Builders and kept for
         * the life of the process. A later create() with the same package name returns the
         * existing instance and ignores the new context and config.
         */
        public static HashMap<String, AttributionInstanceImpl> cachedMap = new HashMap<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 设置单例配置
         * @param config 配置
         * @return 构造类
         */
        public Builder config(AttributionConfig config) {
            mConfig = config;
            return this;
        }

        /**
         * 创建单例
         * @return HnAttributionInstance
         * @throws AttributionException
         */
        public HnAttributionInstance create() throws AttributionException {
            // Both context and config are required and are checked before any cache lookup, so a
            // null value never reaches the cache.
            if (mContext == null) {
                throw new AttributionException("SDK init context must not be null");
            }
            if (mConfig == null) {
                throw new AttributionException("SDK init AttributionConfig must not be null");
            }
            // The second check inside the lock keeps two callers with the same package name from
            // both running init.
            if (cachedMap.get(mConfig.getpName()) == null) {
                synchronized (Builder.class) {
                    if (cachedMap.get(mConfig.getpName()) == null) {
                        // HashMap accepts a null key, so configs built without a package name all
                        // share one cached instance.
                        cachedMap.put(mConfig.getpName(), new AttributionInstanceImpl().init(mContext, mConfig));
                    }
                }
            }
            return cachedMap.get(mConfig.getpName());
        }
    }

    /**
     * 游戏预约监听类
     */
    @Keep
    interface GameListener {
        /**
         * @param list 游戏包名
         * @param s 错误码
         * @param message 错误信息
         */
        void result(List<String> list, String s, String message);
    }
}
