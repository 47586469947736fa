/*
 * Stand-in for the Honor in-app purchase SDK's description of the purchase service it binds (not
 * served): package, service class and the package's certificate fingerprint.
 */
package com.hihonor.iap.sdk.ipc.bean;

public class RemoteServiceBean {
    private String packageName;
    private String packageServiceName;
    private String packageSignature;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageServiceName(String packageServiceName) {
        this.packageServiceName = packageServiceName;
    }

    public void setPackageSignature(String packageSignature) {
        this.packageSignature = packageSignature;
    }
}
