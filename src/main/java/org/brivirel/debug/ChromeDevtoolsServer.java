/*
 * Exposes two public constants: a fixed path string and a port number.
 */
package org.brivirel.debug;

public class ChromeDevtoolsServer {
    public static final String PATH = "/00010002-0003-4004-8005-000600070008";
    public static final int LOCAL_SERVER_PORT = 5086;
}
