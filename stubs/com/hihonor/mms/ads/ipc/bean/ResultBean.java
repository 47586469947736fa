// Stand-in for the Honor ad SDK's ResultBean: a code (0 = success) and a message.
package com.hihonor.mms.ads.ipc.bean;

public class ResultBean {
    private final int code;
    private final String msg;

    public ResultBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResultBean{code=" + code + ", msg=" + msg + "}";
    }
}
