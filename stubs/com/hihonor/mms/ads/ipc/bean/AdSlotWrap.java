// Stand-in for the Honor ad SDK's AdSlotWrap: an ad slot that also carries the box style a box load shows
// (1 portal, 2 banner, 3 drawer, 4 carousel) and the load action.
package com.hihonor.mms.ads.ipc.bean;

public class AdSlotWrap extends AdSlot {
    private int boxStyle;

    public AdSlotWrap(AdSlot.Builder builder) {
        super(builder);
    }

    public void setBoxStyle(int boxStyle) {
        this.boxStyle = boxStyle;
    }

    public static int getBoxStyle(AdSlot adSlot) {
        return adSlot instanceof AdSlotWrap ? ((AdSlotWrap) adSlot).boxStyle : 0;
    }

    public static int getLoadAction(AdSlot adSlot) {
        return 0;
    }
}
