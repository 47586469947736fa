package com.hihonor.cloudservice.framework.network.download;

/**
 * Returned after the result of calling the interface
 */
public class Result {
    /**
     * An integer indicating the success or failure
     */
    private int code = ErrorCode.SUCCESS;

    /**
     * information for the error code
     */
    private String info = "success";

    /**
     * Obtains an error code.
     *
     * @return int
     */
    public int getCode() {
        return code;
    }

    /**
     * Obtains error code details.
     *
     * @return String
     */
    public String getInfo() {
        return info;
    }

    /**
     * No range check is done; codes other than FAILED and SUCCESS can be stored.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * The default constructor.
     */
    public Result() {
    }

    /**
     * Construction method with parameters
     *
     * @param code - the code of result
     * @param info - the error info of result
     */
    public Result(int code, String info) {
        this.code = code;
        this.info = info;
    }

    /**
     * The default Result carries SUCCESS with "success", so a plain new Result() reads as success.
     */
    public static class ErrorCode {
        /**
         * Interfaces call fail.
         */
        public static final int FAILED = 1;

        /**
         * Interfaces call success.
         */
        public static final int SUCCESS = 0;
    }
}
