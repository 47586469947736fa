/*
 * Stand-in for the Honor UI kit fragment pager adapter
 * (com.hihonor.uikit.hwviewpager.widget.HwFragmentPagerAdapter), which no registry serves: the
 * AndroidX FragmentPagerAdapter, resuming only the current page.
 */
package com.hihonor.uikit.hwviewpager.widget;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class HwFragmentPagerAdapter extends FragmentPagerAdapter {
    public HwFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
