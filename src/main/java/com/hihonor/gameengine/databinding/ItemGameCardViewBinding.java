/*
 * Declares the data-binding holder for item_game_card_view: four child views plus two bindable
 * Integer variables for the root's height and width. The setters are abstract and implemented in
 * ItemGameCardViewBindingImpl, while the getters here just read the stored fields. Every inflate
 * and bind overload passes through ViewDataBinding, which picks the concrete binding for the
 * layout resource. The overloads without a component substitute DataBindingUtil's default
 * component.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.game.widget.RoundImageView;

public abstract class ItemGameCardViewBinding extends ViewDataBinding {
    @NonNull
    public final HwColumnLinearLayout container;

    @NonNull
    public final HwTextView htvGameIntroduction;

    @NonNull
    public final HwTextView htvGameName;

    @NonNull
    public final RoundImageView sdv;

    /**
     * Stays null until a setter runs; the getter returns it unchanged, so callers must handle
     * null.
     */
    @Bindable
    public Integer mRootViewHeight;

    @Bindable
    public Integer mRootViewWidth;

    public ItemGameCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        HwColumnLinearLayout container, HwTextView htvGameIntroduction, HwTextView htvGameName,
        RoundImageView sdv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.htvGameIntroduction = htvGameIntroduction;
        this.htvGameName = htvGameName;
        this.sdv = sdv;
    }

    /**
     * The Impl stores the height without marking anything dirty, whereas setRootViewWidth flags a
     * change and requests a rebind.
     */
    public abstract void setRootViewHeight(@Nullable Integer rootViewHeight);

    @Nullable
    public Integer getRootViewHeight() {
        return mRootViewHeight;
    }

    public abstract void setRootViewWidth(@Nullable Integer rootViewWidth);

    @Nullable
    public Integer getRootViewWidth() {
        return mRootViewWidth;
    }

    @NonNull
    public static ItemGameCardViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemGameCardViewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot
    ) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemGameCardViewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component
    ) {
        // attachToRoot is forwarded to inflateInternal, so attaching follows LayoutInflater's own
        // handling rather than a manual addView.
        return ViewDataBinding.<ItemGameCardViewBinding>inflateInternal(inflater, R.layout.item_game_card_view, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ItemGameCardViewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component
    ) {
        return ViewDataBinding.<ItemGameCardViewBinding>inflateInternal(inflater, R.layout.item_game_card_view, null, false, component);
    }

    public static ItemGameCardViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemGameCardViewBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast relies on the binding registered for this layout being this type, since
        // bind(Object, View, int) returns a general ViewDataBinding.
        return (ItemGameCardViewBinding)bind(component, view, R.layout.item_game_card_view);
    }
}
