/*
 * Concrete binding for search_history_item with no variables or observed fields. Construction maps
 * the root and the text view into an array, passes both to the base constructor and marks the
 * binding dirty. invalidateAll sets the dirty flag, executeBindings clears it, and
 * hasPendingBindings reports whether it is non-zero.
 */
package com.hihonor.gameengine.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SearchHistoryItemBindingImpl extends SearchHistoryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps the text view's id to slot 1 of the bindings array; slot 0 holds the root, which is
        // why mapBindings below is asked for 2 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_view, 1);
    }

    /**
     * Starts with every bit set, so the binding counts as pending even before invalidateAll runs.
     * It is always read and written inside synchronized blocks on this object.
     */
    private long mDirtyFlags = -1L;

    public SearchHistoryItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private SearchHistoryItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Local field count 0: nothing is observed, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
              , (LinearLayout) bindings[0]
              , (HwTextView) bindings[1]
            );
        // Clears the root layout's tag once mapBindings has used it to find the views; setRootTag
        // then ties this binding to the root view.
        this.itemLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        // Schedules a rebind outside the lock; once it runs, executeBindings resets the flag to 0.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Returns true for any variable id without storing anything; no variable feeds
            // executeBindings.
            return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No views are updated here, so clearing the flag is the whole rebind.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
