/*
 * Stand-in for the Honor UI kit sub-tab listener (com.hihonor.uikit.hwsubtab.widget.HwSubTabListener), which no registry
 * serves. The transaction passed is always null here.
 */
package com.hihonor.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab subTab, FragmentTransaction ft);

    void onSubTabUnselected(HwSubTab subTab, FragmentTransaction ft);

    void onSubTabReselected(HwSubTab subTab, FragmentTransaction ft);
}
