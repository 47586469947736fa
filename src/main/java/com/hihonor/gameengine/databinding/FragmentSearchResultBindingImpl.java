/*
 * Maps the fragment_search_result hierarchy into five slots and links the loading and load-fail
 * includes as child bindings. It records what changed in the bitmask mDirtyFlags. The two setters
 * and the child-change callbacks OR their bits into the mask under the object lock and request a
 * rebind. executeBindings takes and clears the mask, pushes each variable into loadFail only when
 * that variable's bit or the invalidate-all bit 0x10 is set, and then runs pending bindings on
 * both children. invalidateAll, hasPendingBindings and setLifecycleOwner each cascade to the two
 * children, so a child change is never missed.
 */
package com.hihonor.gameengine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.R;

public class FragmentSearchResultBindingImpl extends FragmentSearchResultBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Size 5 matches the bindings array; the root layout in slot 0 contains the loading
        // include in slot 2 and the load-fail include in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"common_loading_layout", "common_load_fail_layout"},
            new int[] {2, 3},
            new int[] {R.layout.common_loading_layout,
                R.layout.common_load_fail_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // The other plain views take the remaining slots: violation_content in 1 and recycler_view
        // in 4, with the root in slot 0.
        sViewsWithIds.put(R.id.violation_content, 1);
        sViewsWithIds.put(R.id.recycler_view, 4);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentSearchResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a five-element array by these slot
        // indices, which the private constructor then casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSearchResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves observer ids 0 and 1 for the loading and loadFail
        // children, the ids onFieldChange switches on; violation content is passed as null when
        // slot 1 is empty.
        super(bindingComponent, root, 2
            , (com.hihonor.gameengine.databinding.CommonLoadFailLayoutBinding) bindings[3]
            , (com.hihonor.gameengine.databinding.CommonLoadingLayoutBinding) bindings[2]
            , (com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView) bindings[4]
            , bindings[1] != null ? com.hihonor.gameengine.databinding.FragmentSearchResultViolationBinding.bind((android.view.View) bindings[1]) : null
            );
        // Each child is linked to this binding so that the child's rebind requests and changes
        // reach this parent.
        setContainedBinding(this.loadFail);
        setContainedBinding(this.loading);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's binding tag is cleared once it has been mapped, and the root is tagged with
        // this binding instead.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Running invalidateAll last makes the first executeBindings push both variables, even
        // though both are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate-all bit, which both masks in executeBindings include; it
                // also replaces the initial all-ones value.
                mDirtyFlags = 0x10L;
        }
        loading.invalidateAll();
        loadFail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
    public void setIsNetworkError(@Nullable java.lang.Boolean IsNetworkError) {
        this.mIsNetworkError = IsNetworkError;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Property id 5 is the same id setVariable maps to this setter, so observers and generic
        // setters stay consistent.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setIsMinorEmptyErrorImg(@Nullable android.graphics.drawable.Drawable IsMinorEmptyErrorImg) {
        this.mIsMinorEmptyErrorImg = IsMinorEmptyErrorImg;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 5 and 4 are the bindable ids for the two variables; any other id returns false. A
        // value of the wrong type throws ClassCastException on the cast.
        if (5 == variableId) {
            setIsNetworkError((java.lang.Boolean) variable);
        }
        else if (4 == variableId) {
            setIsMinorEmptyErrorImg((android.graphics.drawable.Drawable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Children get the same owner so that their own lifecycle-aware bindings follow this
        // fragment's lifecycle.
        loading.setLifecycleOwner(lifecycleOwner);
        loadFail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case 0 is loading and case 1 is loadFail, the observer ids reserved in the constructor;
        // any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((com.hihonor.gameengine.databinding.CommonLoadingLayoutBinding) object, fieldId);
            case 1 :
                return onChangeLoadFail((com.hihonor.gameengine.databinding.CommonLoadFailLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(com.hihonor.gameengine.databinding.CommonLoadingLayoutBinding Loading, int fieldId) {
        // Only field id 0, a change of the whole child object, marks bit 0x1; executeBindings
        // tests neither 0x1 nor 0x2, so these bits only keep the mask non-zero until the next
        // pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadFail(com.hihonor.gameengine.databinding.CommonLoadFailLayoutBinding LoadFail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared under the lock, so a setter that runs during this pass
            // sets bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isNetworkError = mIsNetworkError;
        android.graphics.drawable.Drawable isMinorEmptyErrorImg = mIsMinorEmptyErrorImg;
        // For example, after only setIsNetworkError the mask is 0x4: 0x4 & 0x14 is non-zero, so
        // the flag is pushed, while 0x4 & 0x18 is zero, so the image is skipped.
        if ((dirtyFlags & 0x14L) != 0) {
            this.loadFail.setIsNetworkError(isNetworkError);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.loadFail.setIsMinorEmptyErrorImg(isMinorEmptyErrorImg);
        }
        // The children run after the values are pushed, so loadFail's own pass sees the new
        // network-error flag and image.
        executeBindingsOn(loading);
        executeBindingsOn(loadFail);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loading
        flag 1 (0x2L): loadFail
        flag 2 (0x4L): isNetworkError
        flag 3 (0x8L): isMinorEmptyErrorImg
        flag 4 (0x10L): null
    flag mapping end*/
}
