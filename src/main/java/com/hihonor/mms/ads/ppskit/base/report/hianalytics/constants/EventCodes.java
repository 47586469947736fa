/*
 * Declares the string event ids used when reporting analytics events, and each constant's value is
 * the ten-digit code spelled in its own name. As interface fields they are implicitly public
 * static final, so report classes read them directly; the video reports, for example, return
 * eventCode8817000047 from getEventId. The declarations are not in numeric order, and exactly one
 * of them is marked deprecated.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.constants;

/**
 * 埋点上报的事件id
 */
public interface EventCodes {

    /**
     * Keep the codes as strings. Parsing one as an int would overflow, because 8817000054 is
     * larger than Integer.MAX_VALUE (2147483647).
     */
    String eventCode8817000054 = "8817000054";

    String eventCode8817000055 = "8817000055";

    String eventCode8817000056 = "8817000056";

    String eventCode8817000057 = "8817000057";

    String eventCode8817000058 = "8817000058";

    String eventCode8817000059 = "8817000059";

    String eventCode8817000060 = "8817000060";

    String eventCode8817000061 = "8817000061";

    String eventCode8817000062 = "8817000062";

    String eventCode8817000063 = "8817000063";

    String eventCode8817000064 = "8817000064";

    String eventCode8817000066 = "8817000066";

    String eventCode8817000067 = "8817000067";

    String eventCode8817000068 = "8817000068";

    String eventCode8817000069 = "8817000069";

    String eventCode8817000070 = "8817000070";

    String eventCode8817000071 = "8817000071";

    String eventCode8817000072 = "8817000072";

    String eventCode8817000073 = "8817000073";

    String eventCode8817000074 = "8817000074";

    String eventCode8817000075 = "8817000075";

    String eventCode8817000076 = "8817000076";

    String eventCode8817000077 = "8817000077";

    String eventCode8817000078 = "8817000078";

    String eventCode8817000079 = "8817000079";

    String eventCode8817000080 = "8817000080";

    /**
     * From here the codes restart at 8817000025 and continue out of order. Scan the whole list
     * before adding a code so the same value is not declared twice.
     */
    String eventCode8817000025 = "8817000025";

    /**
     * References to this constant compile with a deprecation warning, but the value is still the
     * same literal and can still be sent.
     */
    @Deprecated
    String eventCode8817000026 = "8817000026";

    String eventCode8817000027 = "8817000027";

    String eventCode8817000028 = "8817000028";

    String eventCode8817000029 = "8817000029";

    String eventCode8817000030 = "8817000030";

    String eventCode8817000032 = "8817000032";

    String eventCode8817000033 = "8817000033";

    String eventCode8817000001 = "8817000001";

    String eventCode8817000002 = "8817000002";

    String eventCode8817000040 = "8817000040";

    String eventCode8817000041 = "8817000041";

    String eventCode8817000003 = "8817000003";

    String eventCode8817000004 = "8817000004";

    String eventCode8817000005 = "8817000005";

    String eventCode8817000006 = "8817000006";

    String eventCode8817000007 = "8817000007";

    String eventCode8817000008 = "8817000008";

    String eventCode8817000009 = "8817000009";

    String eventCode8817000010 = "8817000010";

    String eventCode8817000011 = "8817000011";

    String eventCode8817000012 = "8817000012";

    String eventCode8817000013 = "8817000013";

    String eventCode8817000014 = "8817000014";

    String eventCode8817000015 = "8817000015";

    String eventCode8817000016 = "8817000016";

    String eventCode8817000017 = "8817000017";

    String eventCode8817000018 = "8817000018";

    String eventCode8817000019 = "8817000019";

    String eventCode8817000020 = "8817000020";

    String eventCode8817000021 = "8817000021";

    String eventCode8817000022 = "8817000022";

    String eventCode8817000023 = "8817000023";

    String eventCode8817000024 = "8817000024";

    String eventCode8817000034 = "8817000034";

    String eventCode8817000035 = "8817000035";

    String eventCode8817000036 = "8817000036";

    String eventCode8817000037 = "8817000037";

    String eventCode8817000038 = "8817000038";

    String eventCode8817000039 = "8817000039";

    String eventCode8817000042 = "8817000042";

    String eventCode8817000043 = "8817000043";

    String eventCode8817000044 = "8817000044";

    String eventCode8817000045 = "8817000045";

    /**
     * eventCode8817000047 below is the only id that VideoActionReport, VideoConnectReport,
     * VideoLoadReport and VideoPlayReport return. Those classes tell their records apart through
     * the type parameter instead.
     */
    String eventCode8817000046 = "8817000046";

    /**
     * eventCode8817000047 视频加载连接播放状态
     */
    String eventCode8817000047 = "8817000047";

    String eventCode8817000048 = "8817000048";

    String eventCode8817000049 = "8817000049";

    String eventCode8817000050 = "8817000050";

    String eventCode8817000051 = "8817000051";

    String eventCode8817000052 = "8817000052";

    String eventCode8817000053 = "8817000053";
}
