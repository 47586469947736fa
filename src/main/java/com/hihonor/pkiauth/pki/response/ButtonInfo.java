/*
 * Button record with its own id, name, sort and type, its assembly's id and name, and both an icon
 * string and an icon resource id.
 */
package com.hihonor.pkiauth.pki.response;

public class ButtonInfo {
    public long assemblyId;
    public String assemblyName;
    public int buttonType;
    public String icon;
    public int iconResId;
    public long id;
    public String name;
    public int sort;
    public int type;
}
