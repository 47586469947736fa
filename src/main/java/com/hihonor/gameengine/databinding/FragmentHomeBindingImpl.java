/*
 * Connects the home fragment layout to a data-binding object that forwards two values, a
 * network-error flag and a drawable, into an included load-failure layout, with a loading layout
 * included beside it. The static tables tell mapBindings where each view and each include sits.
 * The constructor caches the views, registers both includes as children and schedules a first full
 * pass. Each setter stores its value, sets a bit in mDirtyFlags under the object's lock and
 * requests a rebind. executeBindings later takes and clears those bits, pushes only the changed
 * values into the failure layout, then runs both child bindings.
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
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five slots: 0 is the root, 1 is the frame that holds both includes, 2 and 3 are the
        // loading and failure includes, and 4 is the recycler view from sViewsWithIds.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, new String[]{"common_loading_layout", "common_load_fail_layout"},
            new int[]{2, 3},
            new int[]{R.layout.common_loading_layout, R.layout.common_load_fail_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerview, 4);
    }

    @NonNull
    private final HwColumnLinearLayout mboundView0;
    @NonNull
    private final FrameLayout mboundView1;

    /**
     * Bits: 0x1 loading include changed, 0x2 failure include changed, 0x4 network-error flag set,
     * 0x8 drawable set, 0x10 full invalidation. Starting at -1 sets every bit, so pending work is
     * reported until the first pass clears it.
     */
    private long mDirtyFlags = -1L;

    public FragmentHomeBindingImpl(
        @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
            mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 reserves local field ids 0 and 1, which onFieldChange maps to the loading
        // and failure includes.
        super(bindingComponent, root, 2
            , (CommonLoadFailLayoutBinding) bindings[3]
            , (CommonLoadingLayoutBinding) bindings[2]
            , (HwRecyclerView) bindings[4]
        );
        // Registering the includes as children lets this binding drive their rebinds and their
        // lifecycle owner.
        setContainedBinding(this.loadFail);
        setContainedBinding(this.loading);
        mboundView0 = (HwColumnLinearLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (FrameLayout) bindings[1];
        mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier bits are replaced by 0x10, which
            // executeBindings reads as "push both values".
            mDirtyFlags = 0x10L;
        }
        // The children are invalidated too, so the next pass re-applies everything inside them as
        // well.
        loading.invalidateAll();
        loadFail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own flags are checked first, then each include; pending work in either child counts
            // as pending here.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged. A value of the wrong
        // type fails the cast with ClassCastException; any other id is left alone and false is
        // returned.
        if (5 == variableId) {
            setIsNetworkError((Boolean) variable);
        } else if (4 == variableId) {
            setIsMinorEmptyErrorImg((Drawable) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.loading.setLifecycleOwner(lifecycleOwner);
        this.loadFail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setIsNetworkError(@Nullable Boolean IsNetworkError) {
        this.mIsNetworkError = IsNetworkError;
        synchronized (this) {
            // OR keeps the other pending bits: flags 0x8 become 0xC.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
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
                return onLoadingChanged((CommonLoadingLayoutBinding) object, fieldId);
            case 1:
                return onLoadFailChanged((CommonLoadFailLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onLoadingChanged(CommonLoadingLayoutBinding Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadFailChanged(CommonLoadFailLayoutBinding LoadFail, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags under the lock means a setter that runs during this
            // pass sets fresh bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        Boolean isNetworkError = mIsNetworkError;
        Drawable isMinorEmptyErrorImg = mIsMinorEmptyErrorImg;
        // 0x14 is 0x4 | 0x10, so the flag is forwarded when its setter ran or after invalidateAll;
        // with flags 0x8 alone it is skipped.
        if ((dirtyFlags & 0x14L) != 0) {
            loadFail.setIsNetworkError(isNetworkError);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            loadFail.setIsMinorEmptyErrorImg(isMinorEmptyErrorImg);
        }
        // Runs the includes' pending bindings now, so the values forwarded above reach their views
        // in this same pass.
        executeBindingsOn(loading);
        executeBindingsOn(loadFail);
    }
}
