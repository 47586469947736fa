/*
 * Serializable holder for a list of PopupConfig entries. The constructor and setter store the
 * given reference, and the getter returns that same list without copying it.
 */
package com.hihonor.pkiauth.pki.response;

import java.io.Serializable;
import java.util.List;

import unnamed.LogHelper;

public class AddDeskPopupConfig implements Serializable {
    private List<PopupConfig> popupList;

    public AddDeskPopupConfig(List<PopupConfig> popupList) {
        this.popupList = popupList;
    }

    public List<PopupConfig> getPopupList() {
        return this.popupList;
    }

    public void setPopupList(List<PopupConfig> popupList) {
        this.popupList = popupList;
    }

    @Override
    public String toString() {
        StringBuilder m = LogHelper.newBuilder("AddDeskPopupConfig{popupList=");
        return LogHelper.finishWithObject(m, this.popupList, '}');
    }
}
