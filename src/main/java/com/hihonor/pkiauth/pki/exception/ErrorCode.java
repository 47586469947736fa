/*
 * Lists the client-side failure codes 1001 to 1005, for HTTP, parsing, network, unknown and
 * missing-certificate errors.
 */
package com.hihonor.pkiauth.pki.exception;

public class ErrorCode {
    public static final int HTTP_ERROR = 1001;

    public static final int PARSE_ERROR = 1002;

    public static final int NETWORK_ERROR = 1003;

    public static final int UNKNOWN = 1004;

    public static final int CERTIFICATE_NOT_FOUND_ERROR = 1005;
}
