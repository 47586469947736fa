/*
 * Implements the card binding by mapping six views from item_game_card_view into an array and
 * tracking pending work in a dirty-flag bitmask. Setting the width marks a flag and requests a
 * rebind. executeBindings later reads and clears the mask under the lock. If the width or
 * full-rebind bit is set, it applies the width as the size of the sized views and the image.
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
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.game.widget.RoundImageView;
import org.brivirel.gamecenter.BindingAdapterHelper;

public class ItemGameCardViewBindingImpl extends ItemGameCardViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Index 4 in the bindings array receives the name text and index 5 the introduction text,
        // by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.htv_game_name, 4);
        sViewsWithIds.put(R.id.htv_game_introduction, 5);
    }
    // views
    @NonNull
    private final View sizedView;
    @NonNull
    private final LinearLayout sizedLayout;

    public ItemGameCardViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the array mapBindings fills; indices 0 to 3 are the views whose tags
        // are cleared below, and 4 and 5 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemGameCardViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (HwColumnLinearLayout) bindings[0]
            , (HwTextView) bindings[5]
            , (HwTextView) bindings[4]
            , (RoundImageView) bindings[1]
            );
        this.container.setTag(null);
        this.sizedView = (View) bindings[2];
        this.sizedView.setTag(null);
        this.sizedLayout = (LinearLayout) bindings[3];
        this.sizedLayout.setTag(null);
        this.sdv.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so the first executeBindings applies the initial width.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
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
        boolean variableSet = true;
        // 8 and 9 are the only variable ids accepted here; any other id returns false so the
        // caller knows it was not handled.
        if (8 == variableId) {
            setRootViewHeight((Integer) variable);
        }
        else if (9 == variableId) {
            setRootViewWidth((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRootViewHeight(@Nullable Integer RootViewHeight) {
        this.mRootViewHeight = RootViewHeight;
    }
    @Override
    public void setRootViewWidth(@Nullable Integer RootViewWidth) {
        this.mRootViewWidth = RootViewWidth;
        synchronized(this) {
            // Bit 0x2 records the width change. The lock guards mDirtyFlags against
            // executeBindings clearing it at the same time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copies and resets the flags under the lock, so changes arriving during this pass set
            // fresh flags for the next one.
            mDirtyFlags = 0;
        }
        Integer rootViewWidth = mRootViewWidth;

        int rootViewWidthValue = 0;

        // 0x6 is 0x2 | 0x4, so either a width change or a full rebind triggers the update.
        // safeUnbox turns a null width into 0. A null width sizes the image to 0 by 0, while 120
        // makes it 120 by 120.
        if ((dirtyFlags & 0x6L) != 0) {
                    rootViewWidthValue = ViewDataBinding.safeUnbox(rootViewWidth);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapterHelper.setLayoutWidth(this.sizedView, rootViewWidthValue);
            BindingAdapterHelper.setLayoutHeight(this.sizedView, rootViewWidthValue);
            BindingAdapterHelper.setLayoutWidth(this.sizedLayout, rootViewWidthValue);
            BindingAdapterHelper.setLayoutWidth(this.sdv, rootViewWidthValue);
            BindingAdapterHelper.setLayoutHeight(this.sdv, rootViewWidthValue);
        }
    }
    // dirty flag: 0x2L marks a changed rootViewWidth, 0x4L requests a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
