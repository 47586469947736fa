/*
 * Stand-in for the Honor UI kit sub-tab listener (com.hihonor.uikit.hwsubtab.widget.HwSubTabListener),
 * which no registry serves.
 */
package com.hihonor.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab subTab, FragmentTransaction fragmentTransaction);

    void onSubTabUnselected(HwSubTab subTab, FragmentTransaction fragmentTransaction);

    void onSubTabReselected(HwSubTab subTab, FragmentTransaction fragmentTransaction);
}
