// Stand-in for the Honor ad SDK's ad slot (com.hihonor.mms.ads.ipc.bean.AdSlot): what a load asks for
// (unit id, count, render/load type, timeout, box orientation and colour, reward), built by its Builder.
package com.hihonor.mms.ads.ipc.bean;

public class AdSlot {
    private final Builder builder;

    public AdSlot(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public String getSlotId() {
        return builder.slotId;
    }

    public long getTimeOutMillis() {
        return builder.timeOutMillis;
    }

    public int getLoadType() {
        return builder.loadType;
    }

    public int getAdCount() {
        return builder.adCount;
    }

    public int getRenderType() {
        return builder.renderType;
    }

    public int getOrientation() {
        return builder.orientation;
    }

    public int getBackgroundColor() {
        return builder.backgroundColor;
    }

    public int getDataType() {
        return builder.dataType;
    }

    public boolean isPreCacheVideo() {
        return builder.preCacheVideo;
    }

    public double getRewardAmount() {
        return builder.rewardAmount;
    }

    public String getRewardName() {
        return builder.rewardName;
    }

    public static class Builder {
        String slotId;
        String adContext;
        long timeOutMillis;
        int loadType;
        int adCount = 1;
        int renderType;
        int orientation;
        int backgroundColor;
        int dataType;
        boolean preCacheVideo;
        double rewardAmount;
        String rewardName = "";

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setAdContext(String adContext) {
            this.adContext = adContext;
            return this;
        }

        public Builder setTimeOutMillis(long timeOutMillis) {
            this.timeOutMillis = timeOutMillis;
            return this;
        }

        public Builder setLoadType(int loadType) {
            this.loadType = loadType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
