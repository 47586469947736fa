package com.hihonor.adsdk.base.init.pps;

/**
 * 定义结果集回调描述相关
 */
public class CallResult<T> {
    /**
     * '0':success
     * '非0':异常
     */
    private String code;
    /**
     * 描述
     */
    private String message;

    /**
     * 具体数据对象
     */
    private T data;

    /**
     * 获取code返回值
     *
     * @return code code返回值
     */
    public String getCode() {
        return code;
    }

    /**
     * 获取message消息描述
     *
     * @return message message消息描述
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取返回数据
     *
     * @return data data返回数据
     */
    public T getData() {
        return data;
    }

    /**
     * 是否成功
     *
     * @return boolean code='0'返回true
     */
    public boolean isSuccess() {
        // Only the exact string "0" counts as success. A null code, or the 40001 set on parse
        // failure, gives false.
        return "0".equals(code);
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(T data) {
        this.data = data;
    }
}
