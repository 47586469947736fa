/*
 * Implements the loading binding with a dirty mask that only the constructor, invalidateAll and
 * executeBindings touch. The root takes slot 0, while the progress bar and the text are found by
 * ID into slots 1 and 2. None of these views receive values: setIsNetworkError only stores the
 * flag, and executeBindings only clears the mask.
 */
package com.hihonor.gameengine.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

public class CommonLoadingLayoutBindingImpl extends CommonLoadingLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    static {
        // The slot numbers match the casts in the private constructor.
        sViewsWithIds.put(R.id.loading_progress, 1);
        sViewsWithIds.put(R.id.loading_text, 2);
    }

    public CommonLoadingLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CommonLoadingLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (HwProgressBar) bindings[1], (TextView) bindings[2]);
        // All bits are set first, then invalidateAll reduces the mask to bit 2, so
        // hasPendingBindings reports true until the first pass.
        this.mDirtyFlags = -1;
        this.loadingLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable ID 5 is accepted, and anything else returns false. A value that is not a
        // Boolean fails the cast.
        if (5 != variableId) {
            return false;
        }
        setIsNetworkError((Boolean) variable);
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // com.hihonor.gameengine.databinding.CommonLoadingLayoutBinding
    public void setIsNetworkError(@Nullable Boolean IsNetworkError) {
        // Stores the flag only. It sets no dirty bit and requests no rebind, so this call triggers
        // no pass.
        this.mIsNetworkError = IsNetworkError;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound; clearing the mask is the whole pass.
            this.mDirtyFlags = 0;
        }
    }
}
