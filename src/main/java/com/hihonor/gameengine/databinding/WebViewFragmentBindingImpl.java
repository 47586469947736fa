/*
 * Implements the web_view_fragment binding for a layout that has no binding variables or observed
 * fields. The constructor maps the inflated hierarchy into a ten-slot array using viewIdMap. It
 * passes slots 1 to 9 to the superclass as typed views and keeps slot 0 as the root. The
 * dirty-flag methods then run a bind cycle that only clears mDirtyFlags, because nothing is
 * written into the views.
 */
package com.hihonor.gameengine.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.hm.h5.container.WebViewWrapper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class WebViewFragmentBindingImpl extends WebViewFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps each view ID to its slot in the array that mapBindings fills. Slot 0 is left for the
     * root, so the ten slots requested in the constructor cover the root plus these nine IDs.
     */
    @Nullable
    private static final SparseIntArray viewIdMap;
    /**
     * Nonzero means a rebind is pending. After construction it is read and written only inside
     * synchronized (this) blocks.
     */
    private long mDirtyFlags;

    @NonNull
    private final FrameLayout rootLayout;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.web_view_container, 1);
        viewIdMap.put(R.id.swipeRefreshLayout, 2);
        viewIdMap.put(R.id.recycler_view, 3);
        viewIdMap.put(R.id.web_view_wrapper, 4);
        viewIdMap.put(R.id.top_progressBar, 5);
        viewIdMap.put(R.id.state_container, 6);
        viewIdMap.put(R.id.ll_loading, 7);
        viewIdMap.put(R.id.error_image, 8);
        viewIdMap.put(R.id.htv_load_fail, 9);
    }

    public WebViewFragmentBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 10, includedLayouts, viewIdMap));
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variableId and stores nothing.
        return true;
    }

    private WebViewFragmentBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Indices must match viewIdMap. For example, R.id.error_image maps to 8, so bindings[8] is
        // cast to HwImageView and becomes errorImage.
        super(dataBindingComponent, view, 0, (HwImageView) bindings[8], (HwTextView) bindings[9], (LinearLayout) bindings[7], (HwRecyclerView) bindings[3], (FrameLayout) bindings[6], (HwSwipeRefreshLayout) bindings[2], (ProgressBar) bindings[5], (FrameLayout) bindings[1], (WebViewWrapper) bindings[4]);
        this.mDirtyFlags = -1L;
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Records this binding on the root view so it can later be found from that view.
        setRootTag(view);
        // Sets mDirtyFlags to 1 and requests a rebind; the first executeBindings then clears the
        // flags to 0.
        invalidateAll();
    }
}
