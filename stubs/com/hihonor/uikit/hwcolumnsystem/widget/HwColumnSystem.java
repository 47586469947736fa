/*
 * Stand-in for the Honor UI kit column system (com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem),
 * which no registry serves: a responsive grid over the window width of the given context.
 * Below 600dp there are 4 columns with 16dp margins and gutters, below 840dp 8 columns and from
 * 840dp 12 columns, both with 24dp margins and gutters. A width of n columns spans n columns and
 * the n - 1 gutters between them.
 */
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private final Context mContext;
    private int mColumnType;
    private int mTotalColumnCount;
    private int mMargin;
    private int mGutter;
    private float mSingleColumnWidth;

    public HwColumnSystem(Context context) {
        mContext = context;
        update();
    }

    /** The kind of element the columns are for; the grid itself follows the window width. */
    public void setColumnType(int columnType) {
        mColumnType = columnType;
        update();
    }

    private void update() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float density = metrics.density;
        float widthDp = metrics.widthPixels / density;
        int marginDp;
        if (widthDp < 600) {
            mTotalColumnCount = 4;
            marginDp = 16;
        } else if (widthDp < 840) {
            mTotalColumnCount = 8;
            marginDp = 24;
        } else {
            mTotalColumnCount = 12;
            marginDp = 24;
        }
        mMargin = Math.round(marginDp * density);
        mGutter = mMargin;
        float content = metrics.widthPixels - 2f * mMargin - (mTotalColumnCount - 1) * (float) mGutter;
        mSingleColumnWidth = Math.max(0f, content / mTotalColumnCount);
    }

    public int getTotalColumnCount() {
        return mTotalColumnCount;
    }

    public float getColumnWidth(int columns) {
        if (columns <= 0) {
            return 0f;
        }
        return columns * mSingleColumnWidth + (columns - 1) * mGutter;
    }

    public int getMargin() {
        return mMargin;
    }

    public int getGutter() {
        return mGutter;
    }

    public float getSingleColumnWidth() {
        return mSingleColumnWidth;
    }
}
