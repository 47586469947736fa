package com.hihonor.cloudservice.framework.network.download;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Defaults are status 200 and an empty header map in insertion order. setHeaders replaces the map
 * reference, so it can become null.
 */
public class DownloadResponse {
    /**
     * header
     */
    private Map<String, List<String>> headers = new LinkedHashMap<>();

    /**
     * status code
     */
    private int status = 200;

    /**
     * Get header
     *
     * @return header
     */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * get status code
     *
     * @return status code
     */
    public int getStatus() {
        return status;
    }

    /**
     * setHeaders
     *
     * @param headers headers
     */
    public void setHeaders(Map<String, List<String>> headers) {

        this.headers = headers;
    }

    /**
     * Set status code
     *
     * @param status status code
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
