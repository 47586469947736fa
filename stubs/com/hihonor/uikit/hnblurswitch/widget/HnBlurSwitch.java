/*
 * Stand-in for the Honor UI kit blur switch (com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch),
 * which no registry serves. Window blur is a device ability that this host does not have, so the
 * ability check answers false and callers take their plain-background branch.
 */
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;

public class HnBlurSwitch {
    private HnBlurSwitch() {
    }

    public static boolean isDeviceBlurAbilityOn(Context context) {
        return false;
    }
}
