/*
 * Stand-in for the secure SDK's TLS settings: a TLS context, sockets limited to TLS 1.2/1.3 and to
 * cipher suites without weak parts (anonymous, export, null, RC4, DES/3DES, MD5), as far as the
 * socket supports them.
 */
package com.hihonor.secure.android.common.ssl;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class SSLUtil {
    private static final String[] WEAK = {"anon", "EXPORT", "NULL", "RC4", "DES", "MD5"};

    private SSLUtil() {
    }

    public static SSLContext setSSLContext() throws NoSuchAlgorithmException {
        return SSLContext.getInstance("TLS");
    }

    public static void setEnabledProtocols(SSLSocket socket) {
        List<String> enabled = new ArrayList<>();
        for (String protocol : socket.getSupportedProtocols()) {
            if ("TLSv1.2".equals(protocol) || "TLSv1.3".equals(protocol)) {
                enabled.add(protocol);
            }
        }
        if (!enabled.isEmpty()) {
            socket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
    }

    public static void setEnableSafeCipherSuites(SSLSocket socket) {
        List<String> safe = new ArrayList<>();
        for (String suite : socket.getEnabledCipherSuites()) {
            boolean weak = false;
            for (String part : WEAK) {
                if (suite.contains(part)) {
                    weak = true;
                    break;
                }
            }
            if (!weak) {
                safe.add(suite);
            }
        }
        if (!safe.isEmpty()) {
            socket.setEnabledCipherSuites(safe.toArray(new String[0]));
        }
    }
}
