/*
 * Collects the event code strings used by reporting as constants on an interface, so each field is
 * implicitly public, static and final. Each one is a compile-time constant copied into the classes
 * that use it, so a changed value reaches those classes only when they are recompiled. Each
 * constant is named "code" followed by exactly the digits of its own value, and the declaration
 * order follows no numeric sequence.
 */
package com.hihonor.adsdk.base.report.constants;

/**
 * 监测编码
 */
public interface EventCodes {
    /**
     * Values are held as text, not numbers, so they compare with equals and keep every digit as
     * written. Nothing in the code checks that a constant's name and its literal agree, so both
     * must be changed together.
     */
    String code8817000051 = "8817000051";

    String code8817000052 = "8817000052";

    String code8817000053 = "8817000053";

    String code8817000066 = "8817000066";

    String code8817000047 = "8817000047";

    String code8817000048 = "8817000048";

    String code8817000050 = "8817000050";

    /**
     * Marked deprecated: references still compile and resolve to the same value, but each use is
     * flagged as deprecated at build time.
     */
    @Deprecated
    String code8817000026 = "8817000026";

    String code8817000073 = "8817000073";

    String code8817000078 = "8817000078";

    String code8817000079 = "8817000079";

    String code8817000025 = "8817000025";

    String code8817000027 = "8817000027";

    String code8817000028 = "8817000028";

    String code8817000029 = "8817000029";

    String code8817000030 = "8817000030";

    String code8817000032 = "8817000032";

    String code8817000033 = "8817000033";

    String code8817000070 = "8817000070";

    String code8817000077 = "8817000077";

    String code8817000001 = "8817000001";

    String code8817000002 = "8817000002";

    String code8817000040 = "8817000040";

    String code8817000041 = "8817000041";

    String code8817000003 = "8817000003";

    String code8817000004 = "8817000004";

    String code8817000005 = "8817000005";

    String code8817000006 = "8817000006";

    String code8817000007 = "8817000007";

    String code8817000008 = "8817000008";

    String code8817000009 = "8817000009";

    String code8817000010 = "8817000010";

    String code8817000011 = "8817000011";

    String code8817000012 = "8817000012";

    String code8817000042 = "8817000042";

    String code8817000043 = "8817000043";

    String code8817000044 = "8817000044";

    String code8817000045 = "8817000045";

    String code8817000046 = "8817000046";

    String code8817000034 = "8817000034";

    String code8817000035 = "8817000035";

    String code8817000036 = "8817000036";

    String code8817000037 = "8817000037";

    String code8817000038 = "8817000038";

    String code8817000039 = "8817000039";

    String code8817000054 = "8817000054";

    String code8817000055 = "8817000055";

    String code8817000056 = "8817000056";

    String code8817000057 = "8817000057";

    String code8817000058 = "8817000058";

    String code8817000059 = "8817000059";

    String code8817000060 = "8817000060";

    String code8817000061 = "8817000061";

    String code8817000062 = "8817000062";

    String code8817000063 = "8817000063";

    String code8817000064 = "8817000064";

    String code8817000065 = "8817000065";

    String code8817000024 = "8817000024";

    String code8817000022 = "8817000022";

    String code8817000023 = "8817000023";

    String code8817000013 = "8817000013";

    String code8817000014 = "8817000014";

    String code8817000015 = "8817000015";

    String code8817000016 = "8817000016";

    String code8817000017 = "8817000017";

    String code8817000018 = "8817000018";

    String code8817000019 = "8817000019";

    String code8817000020 = "8817000020";

    String code8817000021 = "8817000021";

    String code8817000067 = "8817000067";

    String code8817000068 = "8817000068";

}
