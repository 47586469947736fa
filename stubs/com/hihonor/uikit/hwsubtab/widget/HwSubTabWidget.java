/*
 * Stand-in for the Honor UI kit sub-tab bar (com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget),
 * which no registry serves: a horizontal LinearLayout of SubTabView texts. Selecting a tab (by a
 * click or setSubTabSelected) tells the old tab's listener it was unselected and the new tab's
 * listener it was selected (or reselected); updateTypeface lets subclasses style the two states.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    /** Listener type of the sub-tab changes. */
    public interface OnSubTabChangeListener {
    }

    /** The view of one tab. */
    public class SubTabView extends TextView {
        final HwSubTab mSubTab;

        SubTabView(Context context, HwSubTab subTab) {
            super(context);
            mSubTab = subTab;
            setText(subTab.getText());
            setGravity(Gravity.CENTER);
            setPadding(24, 12, 24, 12);
            setOnClickListener(v -> selectSubTab(mSubTab));
        }
    }

    private final List<HwSubTab> mSubTabs = new ArrayList<>();
    private int mSelected = -1;
    private boolean mViewPagerScrolling;
    private boolean mVibrationEnabled = true;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(this, text);
    }

    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        subTab.mPosition = mSubTabs.size();
        mSubTabs.add(subTab);
        SubTabView view = new SubTabView(getContext(), subTab);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        updateTypeface(view, false);
        if (setSelected) {
            selectSubTab(subTab);
        }
    }

    public void setSubTabSelected(int position) {
        if (position >= 0 && position < mSubTabs.size()) {
            selectSubTab(mSubTabs.get(position));
        }
    }

    public void setIsViewPagerScroll(boolean scrolling) {
        mViewPagerScrolling = scrolling;
    }

    public void setSubTabScrollingOffsets(int position, float positionOffset) {
    }

    public void setVibrationEnabled(boolean enabled) {
        mVibrationEnabled = enabled;
    }

    protected void updateTypeface(SubTabView subTabView, boolean isSelect) {
    }

    void selectSubTab(HwSubTab subTab) {
        int position = subTab.getPosition();
        if (position == mSelected) {
            if (subTab.getSubTabListener() != null) {
                subTab.getSubTabListener().onSubTabReselected(subTab, null);
            }
            return;
        }
        int old = mSelected;
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SubTabView) {
                SubTabView view = (SubTabView) getChildAt(i);
                boolean selected = view.mSubTab == subTab;
                view.setSelected(selected);
                updateTypeface(view, selected);
            }
        }
        if (old >= 0 && old < mSubTabs.size()) {
            HwSubTab oldTab = mSubTabs.get(old);
            if (oldTab.getSubTabListener() != null) {
                oldTab.getSubTabListener().onSubTabUnselected(oldTab, null);
            }
        }
        if (subTab.getSubTabListener() != null) {
            subTab.getSubTabListener().onSubTabSelected(subTab, null);
        }
    }
}
