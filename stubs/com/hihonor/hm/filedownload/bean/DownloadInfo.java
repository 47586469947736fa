// Stand-in for the Honor file-download SDK's download record (not served): the url and local
// path of one download.
package com.hihonor.hm.filedownload.bean;

public class DownloadInfo {
    private final String url;
    private final String path;

    public DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }
}
