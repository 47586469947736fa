// Stand-in for the ads kit's settings (not here), as its SDK client sends them to the SDK
// (SDK event 4, saved by GlobalSettingsConfig): the one setting is whether the SDK may batch its commands,
// which the kit here does not take ("0").
package com.hihonor.mms.ads.ppskit.base;

public final class PpsKitSettings {
    public static final Item sdkEventItem = new Item("enable_composite_transation", "0");

    private PpsKitSettings() {
    }

    public static final class Item {
        public final String key;
        private final String value;

        Item(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
