/*
 * Maps the integer status returned by the native layer to named constants: zero for success and
 * five error codes.
 */
package com.hihonor.secure.android.common.toolv2;

public enum  ResultCode {
    SUCCESS(0x0),
    ERROR_1(0x10000001),
    ERROR_2(0x10000002),
    ERROR_3(0x10000003),
    ERROR_4(0x10000004),
    ERROR_5(0x10000005);
    private final int code;
    ResultCode(int code) {
        this.code = code;
    }

    /**
     * Linear scan over values(); a code without a constant, such as 0x10000006, returns null.
     */
    public static ResultCode fromCode(int code){
        for(ResultCode value: ResultCode.values()) {
            if(value.getResultCode() == code) {
                return value;
            }
        }
        return null;
    }

    public int getResultCode() {
        return this.code;
    }
}
