/*
 * Declares the abstract data-binding class for the retriable loading-failure layout, exposing
 * retry, exit and network-setting controls, an error image and message, and the root container.
 * Besides the view model it carries two bindable widths for the buttons and their container, each
 * with an abstract setter the concrete binding implements and a getter that reads the shared
 * field. inflate and bind delegate to ViewDataBinding, with the short overloads filling in
 * DataBindingUtil's default component.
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
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.game.loading.GameLoadingViewModel;

public abstract class HonorLoadingRetriableFailBinding extends ViewDataBinding {
    @NonNull
    public final HwButton btnExit;

    @NonNull
    public final HwTextView btnNetworkSetting;

    @NonNull
    public final HwButton btnRetry;

    @NonNull
    public final HwImageView errorImage;

    @NonNull
    public final HwTextView errorMessage;

    @NonNull
    public final LinearLayout loadingFailedView;

    /**
     * Nullable Integer, so until setButtonContainerWidth is called the getter returns null rather
     * than 0.
     */
    @Bindable
    public Integer mButtonContainerWidth;

    /**
     * Set through setButtonViewWidth and read back by getButtonViewWidth; null until set.
     */
    @Bindable
    public Integer mButtonViewWidth;

    /**
     * Set through the abstract setViewModel and read by getViewModel; null until set.
     */
    @Bindable
    public GameLoadingViewModel mViewModel;

    /**
     * _localFieldCount is passed to ViewDataBinding to size the table of observable fields
     * watched.
     */
    public HonorLoadingRetriableFailBinding(Object _bindingComponent, View _root,
            int _localFieldCount, HwButton btnExit, HwTextView btnNetworkSetting, HwButton btnRetry,
            HwImageView errorImage, HwTextView errorMessage, LinearLayout loadingFailedView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnExit = btnExit;
        this.btnNetworkSetting = btnNetworkSetting;
        this.btnRetry = btnRetry;
        this.errorImage = errorImage;
        this.errorMessage = errorMessage;
        this.loadingFailedView = loadingFailedView;
    }

    /**
     * Each abstract setter leaves it to the concrete binding whether a new value schedules a
     * rebind.
     */
    public abstract void setViewModel(@Nullable GameLoadingViewModel viewModel);

    @Nullable
    public GameLoadingViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setButtonViewWidth(@Nullable Integer buttonViewWidth);

    @Nullable
    public Integer getButtonViewWidth() {
        return mButtonViewWidth;
    }

    public abstract void setButtonContainerWidth(@Nullable Integer buttonContainerWidth);

    @Nullable
    public Integer getButtonContainerWidth() {
        return mButtonContainerWidth;
    }

    @NonNull
    public static HonorLoadingRetriableFailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, so it behaves like the four-argument overload
        // given that component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HonorLoadingRetriableFailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HonorLoadingRetriableFailBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no root and no attachment, so the root's layout_ attributes are not
        // resolved against a parent.
        return ViewDataBinding.<HonorLoadingRetriableFailBinding>inflateInternal(inflater, R.layout.honor_loading_retriable_fail, null, false, component);
    }

    @Deprecated
    @NonNull
    public static HonorLoadingRetriableFailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<HonorLoadingRetriableFailBinding>inflateInternal(inflater, R.layout.honor_loading_retriable_fail, root, attachToRoot, component);
    }

    public static HonorLoadingRetriableFailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HonorLoadingRetriableFailBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast requires the view tree to come from honor_loading_retriable_fail, whose
        // registered binding is a subclass of this type.
        return (HonorLoadingRetriableFailBinding) bind(component, view, R.layout.honor_loading_retriable_fail);
    }
}
