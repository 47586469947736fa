// Stand-in for the ads kit's start-app result (not here): the code, sub code, message and command of one launch.
package com.hihonor.mms.ads.ppskit.base.startapp.result;

public class StartResult {
    private final int code;
    private final int subCode;
    private final String msg;
    private final int command;

    private StartResult(Builder builder) {
        this.code = builder.code;
        this.subCode = builder.subCode;
        this.msg = builder.msg;
        this.command = builder.command;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMsg() {
        return msg;
    }

    public int getCommand() {
        return command;
    }

    public static class Builder {
        private int code;
        private int subCode;
        private String msg;
        private int command;

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setSubCode(int subCode) {
            this.subCode = subCode;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setCommand(int command) {
            this.command = command;
            return this;
        }

        public StartResult build() {
            return new StartResult(this);
        }
    }
}
