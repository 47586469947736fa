/*
 * Holds the loading-screen options parsed from a bridge request's JSON, as public fields read
 * directly.
 */
package org.brivirel.features.customizeloading;

public class CustomizeLoadingParamBean {
    public float loadingProgress;
    public String text;
    public String background;
    public String loadingColorTop;
    public String textColor;
    public String loadingColorBottom;
    public float flow;

    public CustomizeLoadingParamBean() {

    }
}
