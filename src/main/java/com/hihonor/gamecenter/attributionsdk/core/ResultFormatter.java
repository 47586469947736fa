/*
 * Formats a code and message by passing "code : ", the code, ", Msg : " and the message to
 * LogHelper.joinMessage. Also escapes double quotes in a string.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import unnamed.LogHelper;

public class ResultFormatter {

    public static String formatResult(int code, String msg) {
        return formatMessage(String.valueOf(code), msg);
    }

    // 对字符串中的双引号进行转义处理
    public static String escapeQuotes(String msg) {
        // Each " becomes \", so say "hi" turns into say \"hi\". A null message throws.
        return msg.replaceAll("\"", "\\\\\"");
    }

    // 格式化输出信息字符串
    public static String formatMessage(String code, String msg) {
        return LogHelper.joinMessage("code : ", code, ", Msg : ", msg);
    }
}
