// Stand-in for the ads kit's install notice of a downloaded app (its content is not read on the SDK side).
package com.hihonor.mms.ads.ipc.bean.download;

public class InstallNotifyBean {
}
