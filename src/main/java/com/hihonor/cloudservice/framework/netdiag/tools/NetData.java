package com.hihonor.cloudservice.framework.netdiag.tools;

import com.hihonor.cloudservice.framework.netdiag.info.AllDetectImpl;

/**
 * 解析完get请求的返回的数据信息，得到的结构体
 *
 */
public class NetData {

    /**
     * 是否进入下一个校验标识
     */
    private boolean next;

    /**
     * 是否需要校验appId标识
     */
    private boolean appIdFlag;

    /**
     * 诊断信息对象
     */
    private Object object;

    /**
     * Defaults: do not go on to the next check, treat the app ID as valid, and hold an empty
     * AllDetectImpl, so getObject is non-null until setObject is called.
     */
    public NetData() {
        next = false;
        appIdFlag = true;
        object = new AllDetectImpl();
    }

    /**
     * 是否有效appId
     *
     * @param appIdFlag 是否有效
     */
    public void appIdEnabled(boolean appIdFlag) {
        this.appIdFlag = appIdFlag;
    }

    /**
     * 判断appId是否有效
     *
     * @return 是否是有效appId
     */
    public boolean enableAppId() {
        return appIdFlag;
    }

    /**
     * 设置是否是下一个校验标识
     *
     * @param next 是否是下一个校验标识
     */
    public void enableNext(boolean next) {
        this.next = next;
    }

    /**
     * 获取诊断信息对象Object
     *
     * @return Object 诊断信息对象
     */
    public Object getObject() {
        return object;
    }

    /**
     * 是否是下一次校验
     *
     * @return 是否是下次校验标志
     */
    public boolean nextEnabled() {
        return next;
    }

    /**
     * 设置诊断信息对象
     *
     * @param object 返回的信息对象Object
     */
    public void setObject(Object object) {
        this.object = object;
    }
}
