/*
 * Integer codes for ResponseParam.type that tell ResponseHolder.exec how to read each parameter;
 * unknown codes are read as strings.
 */
package com.hihonor.gameengine.sdk.remote;

public class ResponseParamType {
    public static final int TYPE_STRING = 1;

    public static final int TYPE_INT = 2;

    public static final int TYPE_BOOLEAN = 3;

    public static final int TYPE_DOUBLE = 4;

    public static final int TYPE_LONG = 5;

    public static final int TYPE_STRING_ARRAY = 6;
}
