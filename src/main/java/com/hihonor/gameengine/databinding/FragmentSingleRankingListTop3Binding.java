/*
 * Declares the data-binding contract for a top-three ranking layout. It holds public references to
 * three columns of views, each with a container, background image, game card and image, name text
 * and start button, plus three bindable values: a background width and two flags. Setters are
 * abstract, so the concrete binding decides how a change is recorded and applied, while getters
 * return the last stored value, which may be null. Static inflate and bind methods pass this
 * layout's resource id to the data binding library, which builds the matching concrete binding for
 * the view tree.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class FragmentSingleRankingListTop3Binding extends ViewDataBinding {

    /**
     * Width the concrete binding reads when the large layout is not chosen; null counts as 0
     * there.
     */
    @Bindable
    public Integer mBgWidth;
    /**
     * When true, the concrete binding sizes the columns from the large dimensions; it is consulted
     * only when the open-state flag is not true.
     */
    @Bindable
    public Boolean mIsPad;
    /**
     * True forces the large dimensions in the concrete binding, regardless of mIsPad.
     */
    @Bindable
    public Boolean mIsTahitiAndOpenState;
    @NonNull
    public final LinearLayout containerViewFirst;
    @NonNull
    public final LinearLayout containerViewSecond;
    @NonNull
    public final LinearLayout containerViewThird;
    @NonNull
    public final HwButton hbtnStart1;
    @NonNull
    public final HwButton hbtnStart2;
    @NonNull
    public final HwButton hbtnStart3;
    @NonNull
    public final HwCardView hcvGameImageFirst;
    @NonNull
    public final HwCardView hcvGameImageSecond;
    @NonNull
    public final HwCardView hcvGameImageThird;
    @NonNull
    public final HwImageView hivGameImageFirst;
    @NonNull
    public final HwImageView hivGameImageSecond;
    @NonNull
    public final HwImageView hivGameImageThird;
    @NonNull
    public final HwTextView htvGameNameFirst;
    @NonNull
    public final HwTextView htvGameNameSecond;
    @NonNull
    public final HwTextView htvGameNameThird;
    @NonNull
    public final HwImageView rankingFirstBg;
    @NonNull
    public final HwImageView rankingSecondBg;
    @NonNull
    public final HwImageView rankingThirdBg;

    /**
     * _localFieldCount is the number of observable fields the binding watches; the concrete
     * binding passes 0.
     */
    public FragmentSingleRankingListTop3Binding(Object _bindingComponent, View _root,
                                                int _localFieldCount, LinearLayout containerViewFirst, LinearLayout containerViewSecond, LinearLayout containerViewThird,
                                                HwButton hbtnStart1, HwButton hbtnStart2, HwButton hbtnStart3, HwCardView hcvGameImageFirst,
                                                HwCardView hcvGameImageSecond, HwCardView hcvGameImageThird, HwImageView hivGameImageFirst,
                                                HwImageView hivGameImageSecond, HwImageView hivGameImageThird, HwTextView htvGameNameFirst,
                                                HwTextView htvGameNameSecond, HwTextView htvGameNameThird, HwImageView rankingFirstBg,
                                                HwImageView rankingSecondBg, HwImageView rankingThirdBg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerViewFirst = containerViewFirst;
        this.containerViewSecond = containerViewSecond;
        this.containerViewThird = containerViewThird;
        this.hbtnStart1 = hbtnStart1;
        this.hbtnStart2 = hbtnStart2;
        this.hbtnStart3 = hbtnStart3;
        this.hcvGameImageFirst = hcvGameImageFirst;
        this.hcvGameImageSecond = hcvGameImageSecond;
        this.hcvGameImageThird = hcvGameImageThird;
        this.hivGameImageFirst = hivGameImageFirst;
        this.hivGameImageSecond = hivGameImageSecond;
        this.hivGameImageThird = hivGameImageThird;
        this.htvGameNameFirst = htvGameNameFirst;
        this.htvGameNameSecond = htvGameNameSecond;
        this.htvGameNameThird = htvGameNameThird;
        this.rankingFirstBg = rankingFirstBg;
        this.rankingSecondBg = rankingSecondBg;
        this.rankingThirdBg = rankingThirdBg;
    }

    /**
     * The concrete binding stores the value, marks it dirty and schedules a rebind rather than
     * resizing views immediately.
     */
    public abstract void setIsPad(@Nullable Boolean IsPad);

    @Nullable
    public Boolean getIsPad() {
        return mIsPad;
    }

    public abstract void setBgWidth(@Nullable Integer BgWidth);

    /**
     * @return bgWidth
     */
    @Nullable
    public Integer getBgWidth() {
        return mBgWidth;
    }

    public abstract void setIsTahitiAndOpenState(@Nullable Boolean IsTahitiAndOpenState);

    @Nullable
    public Boolean getIsTahitiAndOpenState() {
        return mIsTahitiAndOpenState;
    }

    @NonNull
    public static FragmentSingleRankingListTop3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component registered with DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSingleRankingListTop3Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSingleRankingListTop3Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The library inflates the layout by resource id and returns the binding it creates for
        // that tree.
        return ViewDataBinding.<FragmentSingleRankingListTop3Binding>inflateInternal(inflater, R.layout.fragment_single_ranking_list_top3, null, false, component);
    }

    @NonNull
    @Deprecated
    public static FragmentSingleRankingListTop3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSingleRankingListTop3Binding>inflateInternal(inflater, R.layout.fragment_single_ranking_list_top3, root, attachToRoot, component);
    }

    /**
     * view must be the root of this layout; it is bound with the default component.
     */
    public static FragmentSingleRankingListTop3Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSingleRankingListTop3Binding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects which binding the library builds, and the result is cast to this
        // type.
        return (FragmentSingleRankingListTop3Binding)bind(component, view, R.layout.fragment_single_ranking_list_top3);
    }
}
