/*
 * Keeps a sub-tab strip and a view pager in step over one shared list of fragments. addSubTab
 * appends a tab and its fragment together, so tab position i and pager page i always refer to the
 * same fragment, and the inner adapter serves pages from that list. Pager scroll and selection
 * events move the tab strip, and selecting a tab sets the pager's current item.
 */
package org.brivirel.gamecenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabListener;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.hwviewpager.widget.HwFragmentPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.log.HLog;

/**
 * ViewPager控制器
 */
public class ViewPagerController implements HwSubTabListener, HwViewPager.OnPageChangeListener {
    private static final String TAG = "ViewPagerController";

    /**
     * Pages in the order their tabs were added; each index equals its tab's position.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    private final HwSubTabWidget subTabWidget;
    private final com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager viewPager;

    private final HwFragmentPagerAdapter pagerAdapter;

    /**
     * The adapter and the page change listener are attached here, so the pager shows no pages
     * until addSubTab adds them.
     */
    public ViewPagerController(@NonNull FragmentManager fm,
        @NonNull HwSubTabWidget widget, @NonNull com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager pager) {
        subTabWidget = widget;
        viewPager = pager;
        pagerAdapter = new SubTabPagerAdapter(fm);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
    }

    /**
     * 添加子tab及对应的内容
     *
     * @param tabName    子tab的名称
     * @param frag 子tab对应的内容
     */
    public void addSubTab(String tabName, Fragment frag) {
        // An empty name or a null fragment is logged and skipped without adding a tab, which keeps
        // tabs and pages aligned.
        if (TextUtils.isEmpty(tabName)) {
            HLog.err(TAG, "addSubTab: subTabName is empty");
            return;
        }

        if (frag == null) {
            HLog.err(TAG, "addSubTab: fragment is null");
            return;
        }

        HwSubTab subTab = subTabWidget.newSubTab(tabName);
        subTab.setSubTabListener(this);
        // Only the first tab added is marked selected, because the list is empty only at that
        // point.
        subTabWidget.addSubTab(subTab, fragments.isEmpty());
        fragments.add(frag);

        // Notifies the adapter so getCount reflects the newly added fragment.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        HLog.debug(TAG, "onPageScrollStateChanged: state=" + state);
        // Tells the tab strip that the pager is scrolling whenever the state is anything but idle.
        subTabWidget.setIsViewPagerScroll(state != HwViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        subTabWidget.setSubTabScrollingOffsets(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        HLog.debug(TAG, "onPageSelected: position=" + position);
        subTabWidget.setSubTabSelected(position);
    }

    @Override
    public void onSubTabReselected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {
        HLog.info(TAG, "onSubTabReselected: " + hwSubTab.getPosition());
    }

    @Override
    public void onSubTabSelected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {
        HLog.info(TAG, "onSubTabSelected: " + hwSubTab.getPosition());
        // The tab position indexes the pager directly, because tabs and fragments are added in the
        // same order.
        viewPager.setCurrentItem(hwSubTab.getPosition());
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSubTabUnselected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {
        HLog.info(TAG, "onSubTabUnselected: " + hwSubTab.getPosition());
    }

    /**
     * A non-static inner class, so it reads the controller's fragment list. getItem returns the
     * stored instances rather than creating new ones.
     */
    public class SubTabPagerAdapter extends HwFragmentPagerAdapter {
        public SubTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
