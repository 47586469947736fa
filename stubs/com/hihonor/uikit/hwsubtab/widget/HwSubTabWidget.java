/*
 * Stand-in for the Honor UI kit sub-tab bar (com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget), which no registry serves: a
 * horizontal LinearLayout of text tabs (SubTabView), one selected at a time; a tap selects a tab and tells its listener
 * (unselected, then selected, or reselected), with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> subTabs = new ArrayList<>();
    private int selectedPosition = -1;
    private boolean vibrationEnabled = true;
    private boolean viewPagerScroll;

    /** The kit's tab-change callback type; the app only declares a field of it. */
    public interface OnSubTabChangeListener {
    }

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
        subTab.setPosition(subTabs.size());
        subTabs.add(subTab);
        SubTabView view = new SubTabView(getContext(), subTab);
        view.setOnClickListener(v -> selectSubTab(subTab));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        updateTypeface(view, false);
        if (setSelected) {
            selectSubTab(subTab);
        }
    }

    public void removeAllSubTabs() {
        subTabs.clear();
        removeAllViews();
        selectedPosition = -1;
    }

    public int getSubTabCount() {
        return subTabs.size();
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < subTabs.size() ? subTabs.get(position) : null;
    }

    public int getSelectedSubTabPostion() {
        return selectedPosition;
    }

    /** Selects a tab and tells the listeners of the old and the new tab. */
    public void selectSubTab(HwSubTab subTab) {
        int position = subTab.getPosition();
        if (position == selectedPosition) {
            if (subTab.getSubTabListener() != null) {
                subTab.getSubTabListener().onSubTabReselected(subTab, null);
            }
            return;
        }
        HwSubTab old = getSubTabAt(selectedPosition);
        setSubTabSelected(position);
        if (old != null && old.getSubTabListener() != null) {
            old.getSubTabListener().onSubTabUnselected(old, null);
        }
        if (subTab.getSubTabListener() != null) {
            subTab.getSubTabListener().onSubTabSelected(subTab, null);
        }
    }

    /** Marks a tab selected without telling the listeners (the pager moved). */
    public void setSubTabSelected(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SubTabView) {
                SubTabView view = (SubTabView) getChildAt(i);
                view.setSelected(i == position);
                updateTypeface(view, i == position);
            }
        }
    }

    public void setSubTabScrollingOffsets(int position, float offset) {
    }

    public void setIsViewPagerScroll(boolean scroll) {
        viewPagerScroll = scroll;
    }

    public void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
    }

    protected void updateTypeface(SubTabView view, boolean isSelect) {
        if (view != null) {
            view.setTypeface(isSelect ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /** The view of one tab: its text. */
    public static class SubTabView extends TextView {
        public SubTabView(Context context, HwSubTab subTab) {
            super(context);
            setText(subTab.getText());
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, 0, padding, 0);
        }
    }
}
