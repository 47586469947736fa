/*
 * Declares the abstract data-binding class for the non-retriable loading-failure layout, exposing
 * its buttons, texts, icon and two containers as typed fields plus a bindable view model. The
 * static inflate and bind methods hand off to ViewDataBinding, which picks the concrete subclass
 * for the layout and builds it; the short overloads just supply DataBindingUtil's default
 * component. Subclasses must implement setViewModel, while reading the model goes through the
 * shared mViewModel field.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.game.loading.GameLoadingViewModel;

public abstract class HonorLoadingNonretriableFailBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout containerHorizontal;

    @NonNull
    public final LinearLayout containerVertical;

    @NonNull
    public final HwImageView errorAppIcon;

    @NonNull
    public final HwTextView errorAppName;

    @NonNull
    public final HwButton errorBtnBottom;

    @NonNull
    public final HwButton errorBtnTop;

    @NonNull
    public final HwTextView errorMessage;

    @NonNull
    public final RelativeLayout loadingFailedView;

    /**
     * Written by the subclass's setViewModel and read by getViewModel; it stays null until a model
     * is set.
     */
    @Bindable
    public GameLoadingViewModel mViewModel;

    /**
     * _localFieldCount is passed to ViewDataBinding, which uses it to size the table of observable
     * fields this binding watches.
     */
    public HonorLoadingNonretriableFailBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout containerHorizontal, LinearLayout containerVertical,
            HwImageView errorAppIcon, HwTextView errorAppName, HwButton errorBtnBottom,
            HwButton errorBtnTop, HwTextView errorMessage, RelativeLayout loadingFailedView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerHorizontal = containerHorizontal;
        this.containerVertical = containerVertical;
        this.errorAppIcon = errorAppIcon;
        this.errorAppName = errorAppName;
        this.errorBtnBottom = errorBtnBottom;
        this.errorBtnTop = errorBtnTop;
        this.errorMessage = errorMessage;
        this.loadingFailedView = loadingFailedView;
    }

    /**
     * Abstract so the concrete binding decides whether setting a model also schedules a rebind.
     */
    public abstract void setViewModel(@Nullable GameLoadingViewModel viewModel);

    @Nullable
    public GameLoadingViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static HonorLoadingNonretriableFailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the default component, so the result
        // matches a call that names that component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HonorLoadingNonretriableFailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HonorLoadingNonretriableFailBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no root and no attachment, so the root's layout_ attributes are not
        // resolved against a parent.
        return ViewDataBinding.<HonorLoadingNonretriableFailBinding>inflateInternal(inflater,
                R.layout.honor_loading_nonretriable_fail, null, false, component);
    }

    @Deprecated
    @NonNull
    public static HonorLoadingNonretriableFailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The framework inflates the layout and builds the binding class registered for this
        // layout id.
        return ViewDataBinding.<HonorLoadingNonretriableFailBinding>inflateInternal(inflater,
                R.layout.honor_loading_nonretriable_fail, root, attachToRoot, component);
    }

    public static HonorLoadingNonretriableFailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HonorLoadingNonretriableFailBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast assumes the binding created for this layout id is of this type, so it must be a
        // view tree inflated from honor_loading_nonretriable_fail.
        return (HonorLoadingNonretriableFailBinding) bind(component, view, R.layout.honor_loading_nonretriable_fail);
    }
}
