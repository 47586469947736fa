/*
 * Stand-in for the Honor UI kit list row (com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout),
 * which no registry serves: a horizontal row with a title (id hwlistpattern_title) over a detail
 * text (id hwlistpattern_detail) and an arrow at its end (id hwlistpattern_arrow_widget). The
 * texts come from the hnListTitle and hnListDetail attributes (or setText); an empty detail is hidden. A card
 * whose layout names neither holds only its own children (a row the layout lays out itself).
 */
package com.hihonor.uikit.hnlistcardlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnlistcardlayout.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class HnListCardLayout extends LinearLayout {
    public HnListCardLayout(Context context) {
        this(context, null);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        setPadding(padding, padding / 2, padding, padding / 2);
        setMinimumHeight(padding * 3);

        CharSequence title = null;
        CharSequence detail = null;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HnListCardLayout, defStyleAttr, 0);
            title = array.getText(R.styleable.HnListCardLayout_hnListTitle);
            detail = array.getText(R.styleable.HnListCardLayout_hnListDetail);
            array.recycle();
        }

        if (title == null && detail == null) {
            return;
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        HwTextView titleView = new HwTextView(context);
        titleView.setId(R.id.hwlistpattern_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xE6000000);
        titleView.setText(title);
        texts.addView(titleView);
        HwTextView detailView = new HwTextView(context) {
            @Override
            public void setText(CharSequence text, BufferType type) {
                super.setText(text, type);
                setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            }
        };
        detailView.setId(R.id.hwlistpattern_detail);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        detailView.setTextColor(0x99000000);
        detailView.setText(detail);
        texts.addView(detailView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        HwImageView arrow = new HwImageView(context);
        arrow.setId(R.id.hwlistpattern_arrow_widget);
        arrow.setImageResource(R.drawable.hwlistpattern_arrow_right);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
