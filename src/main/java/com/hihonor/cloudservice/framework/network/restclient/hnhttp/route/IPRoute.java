/*
 * Singleton that supplies the delay between request chains and an IP ordering step. Both are
 * fixed: the interval is always 500 and sortIP returns the list it was given.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.route;

import java.util.List;

public class IPRoute {

    /**
     * 默认请求时间链时间间隔
     */
    public static final int INTERVAL = 500;

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile IPRoute instance = null;

    private IPRoute() {

    }

    /**
     * 获取IPRoute单例对象
     *
     * @return IPRoute单例对象
     */
    public static IPRoute getInstance() {
        if (instance == null) {
            synchronized (IPRoute.class) {
                if (instance == null) {
                    instance = new IPRoute();
                }
            }
        }

        return instance;
    }

    /**
     * 获取请求链的时间间隔
     */
    public int getChainInterval() {
        return INTERVAL;
    }

    /**
     * 返回IP列表，当前不做排序
     *
     * @param ipList IP列表
     * @return 原IP列表
     */
    public List<String> sortIP(List<String> ipList) {
        return ipList;
    }
}
