/*
 * Binds a ranking-list screen whose root frame holds a list, an included loading layout and an
 * included load-fail layout, and forwards two bindable values to the load-fail binding. Each
 * setter stores its value, sets a bit in mDirtyFlags under the object lock and requests a rebind.
 * executeBindings then takes and clears those bits, pushes the changed values into the load-fail
 * binding and runs both included bindings. Changes inside the includes arrive through
 * onFieldChange. The bits are 0x1 loading, 0x2 load-fail, 0x4 network-error flag, 0x8 error image
 * and 0x10 invalidate-all.
 */
package com.hihonor.gameengine.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public class FragmentSingleRankingListBindingImpl extends FragmentSingleRankingListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final FrameLayout mContentFrame;

    public FragmentSingleRankingListBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                @NonNull View root) {
        // mapBindings fills a four-slot array: slot 0 is the root frame, slots 1 and 2 are the
        // loading and load-fail includes declared in the static block, and slot 3 is the view with
        // R.id.list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentSingleRankingListBindingImpl(DataBindingComponent bindingComponent,
                                                 View root,
                                                 Object[] bindings) {
        // The local field count of 2 matches the two included bindings, which onFieldChange
        // watches as local field ids 0 and 1.
        super(bindingComponent, root, 2
                , (HwRecyclerView) bindings[3]
                , (CommonLoadFailLayoutBinding) bindings[2]
                , (CommonLoadingLayoutBinding) bindings[1]
        );
        this.setContainedBinding(this.loadFail);
        this.setContainedBinding(this.loading);
        this.mContentFrame = (android.widget.FrameLayout) bindings[0];
        this.mContentFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The includes get the same lifecycle owner, so their own observation follows the same
        // lifecycle as this binding.
        this.loading.setLifecycleOwner(lifecycleOwner);
        this.loadFail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than 5 or 4, so the caller can tell that the variable
        // does not belong to this layout.
        if (5 == variableId) {
            setIsNetworkError((Boolean) variable);
        }
        else if (4 == variableId) {
            setIsMinorEmptyErrorImg((Drawable) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    // 是否启用网络错误
    @Override
    public void setIsNetworkError(@Nullable Boolean IsNetworkError) {
        this.mIsNetworkError = IsNetworkError;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        // The rebind is scheduled rather than run here, so several setter calls made before it are
        // applied in one executeBindings pass.
        super.requestRebind();
    }

    @Override
    public void setIsMinorEmptyErrorImg(@Nullable Drawable IsMinorEmptyErrorImg) {
        this.mIsMinorEmptyErrorImg = IsMinorEmptyErrorImg;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLoading((CommonLoadingLayoutBinding) object, fieldId);
            case 1:
                return onChangeLoadFail((CommonLoadFailLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadFail(CommonLoadFailLayoutBinding LoadFail, int fieldId) {
        // Only field id 0, a change of the whole included binding, marks the bit; other field ids
        // return false and trigger no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoading(CommonLoadingLayoutBinding Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 alone passes both value masks in
                // executeBindings.
                mDirtyFlags = 0x10L;
        }
        loading.invalidateAll();
        loadFail.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (loading.hasPendingBindings()) {
            return true;
        }
        if (loadFail.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // field
        Boolean isNetworkError = this.mIsNetworkError;
        Drawable isMinorEmptyErrorImg = this.mIsMinorEmptyErrorImg;
        // dirty flag
        long dirtyFlag48 = dirtyFlags & 0x18L;
        long dirtyFlag4 = dirtyFlags & 0x14L;

        if (dirtyFlag4!=0) {
            this.loadFail.setIsNetworkError(isNetworkError);
        }

        if (dirtyFlag48 != 0) {
            this.loadFail.setIsMinorEmptyErrorImg(isMinorEmptyErrorImg);
        }
        // The includes run after the new values are pushed, so the load-fail binding applies them
        // in this same pass.
        ViewDataBinding.executeBindingsOn(loading);
        ViewDataBinding.executeBindingsOn(loadFail);
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Index 0, the root, includes the loading and load-fail layouts at binding slots 1 and 2.
        sIncludes.setIncludes(0, new String[]{"common_loading_layout", "common_load_fail_layout"}, new int[]{1, 2}, new int[]{R.layout.common_loading_layout, R.layout.common_load_fail_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list, 3);
    }
}
