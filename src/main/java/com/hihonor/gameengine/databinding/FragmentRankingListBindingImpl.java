/*
 * Links the ranking-list layout to a data-binding object that forwards a network-error flag and a
 * drawable into an included load-failure layout; a loading layout is included next to it.
 * mapBindings fills nine slots from the static tables, and the constructor casts them into the
 * parent's typed fields, registers both includes as children and schedules a full pass. The
 * setters mark bits in mDirtyFlags under the lock and request a rebind. executeBindings snapshots
 * and clears those bits, forwards only the marked values, then runs the two child bindings.
 */
package com.hihonor.gameengine.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.gameengine.R;

import org.brivirel.gamecenter.CustomSubTabWidget;
import org.brivirel.gamecenter.SafeViewPager;
import org.brivirel.gamecenter.search.CommonMainTitleView;

public class FragmentRankingListBindingImpl extends FragmentRankingListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Nine slots: 0 is the root frame, which holds the loading (1) and failure (2) includes
        // directly; slots 3 to 8 are the views listed in sViewsWithIds.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[]{"common_loading_layout", "common_load_fail_layout"},
            new int[]{1, 2},
            new int[]{R.layout.common_loading_layout, R.layout.common_load_fail_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_view, 3);
        sViewsWithIds.put(R.id.ranking_list_indicator, 4);
        sViewsWithIds.put(R.id.left_mask_view, 5);
        sViewsWithIds.put(R.id.right_mask_view, 6);
        sViewsWithIds.put(R.id.layout_search_horizontal, 7);
        sViewsWithIds.put(R.id.ranking_list_viewpager, 8);
    }

    @NonNull
    private final FrameLayout mboundView0;

    /**
     * Bits: 0x1 and 0x2 for changes inside the loading and failure includes, 0x4 and 0x8 for the
     * two setters, 0x10 for full invalidation. -1 sets every bit until the first pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentRankingListBindingImpl(
        @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
            mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentRankingListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the parent constructor expects; the argument order follows
        // that constructor, not the slot numbers.
        super(bindingComponent, root, 2
            , (LinearLayout) bindings[3]
            , (CommonMainTitleView) bindings[7]
            , (View) bindings[5]
            , (CommonLoadFailLayoutBinding) bindings[2]
            , (CommonLoadingLayoutBinding) bindings[1]
            , (CustomSubTabWidget) bindings[4]
            , (SafeViewPager) bindings[8]
            , (View) bindings[6]
        );
        // Makes the includes children of this binding, so their rebinds and lifecycle are driven
        // from here.
        setContainedBinding(this.loadFail);
        setContainedBinding(this.loading);
        mboundView0 = (FrameLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Ends with a full invalidation, so the first pass forwards both values even if no setter
        // is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier bits with 0x10, which makes both masks in executeBindings
            // match.
            mDirtyFlags = 0x10L;
        }
        loading.invalidateAll();
        loadFail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work when this object has dirty bits or either include still has some.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 5 and 4 are the same ids the two setters notify; other ids return false, and a
        // mistyped value throws ClassCastException at the cast.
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
        // Both includes get the same owner, so everything they observe follows one lifecycle.
        this.loadFail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setIsNetworkError(@Nullable Boolean IsNetworkError) {
        this.mIsNetworkError = IsNetworkError;
        synchronized (this) {
            // OR preserves bits already pending: flags 0x10 become 0x14.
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
        // Local id 0 is the loading include and 1 is the failure include; only fieldId 0 sets a
        // bit and returns true.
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
            // Snapshot and clear under the lock, so a setter racing this pass sets new bits that
            // trigger another pass.
            mDirtyFlags = 0;
        }
        Boolean isNetworkError = mIsNetworkError;
        Drawable isMinorEmptyErrorImg = mIsMinorEmptyErrorImg;
        // 0x14 is 0x4 | 0x10: the flag is forwarded after its setter or a full invalidation.
        if ((dirtyFlags & 0x14L) != 0) {
            loadFail.setIsNetworkError(isNetworkError);
        }
        // 0x18 is 0x8 | 0x10: with flags 0x4 alone, the drawable is not forwarded again.
        if ((dirtyFlags & 0x18L) != 0) {
            loadFail.setIsMinorEmptyErrorImg(isMinorEmptyErrorImg);
        }
        // Executes the includes now, so the values just forwarded are applied in the same pass.
        executeBindingsOn(loading);
        executeBindingsOn(loadFail);
    }
}
