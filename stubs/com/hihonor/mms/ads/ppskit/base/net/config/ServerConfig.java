// Stand-in for the ads kit's server config (not here): the ad server's base URL is a
// setting (system property ppskit.server.url); by default a local hnads: address, so nothing leaves the machine.
package com.hihonor.mms.ads.ppskit.base.net.config;

public class ServerConfig {
    public String getBaseUrl() {
        return System.getProperty("ppskit.server.url", "hnads://server");
    }
}
