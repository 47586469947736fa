/*
 * Supplies the concrete binding for the non-retriable failure layout by mapping each view in the
 * tree into a slot array and passing those slots to the parent constructor. It watches no
 * observable fields and writes nothing into views when bindings run: setViewModel only stores the
 * model, and executeBindings only resets the dirty flags. Dirty-flag reads and writes are made
 * under a lock on this object, and requestRebind schedules the pending pass.
 */
package com.hihonor.gameengine.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.game.loading.GameLoadingViewModel;

public class HonorLoadingNonretriableFailBindingImpl extends HonorLoadingNonretriableFailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to slots in the bindings array; slot 0 is kept for the root, which the
     * constructor uses as loadingFailedView.
     */
    @Nullable
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    static {
        viewIdToIndex.put(R.id.error_app_icon, 1);
        viewIdToIndex.put(R.id.error_app_name, 2);
        viewIdToIndex.put(R.id.error_message, 3);
        viewIdToIndex.put(R.id.container_vertical, 4);
        viewIdToIndex.put(R.id.error_btn_top, 5);
        viewIdToIndex.put(R.id.error_btn_bottom, 6);
        viewIdToIndex.put(R.id.container_horizontal, 7);
    }

    public HonorLoadingNonretriableFailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 8 slots: the root plus the seven ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdToIndex));
    }
    private HonorLoadingNonretriableFailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields, which matches onFieldChange never reporting a change.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[4]
            , (HwImageView) bindings[1]
            , (HwTextView) bindings[2]
            , (HwButton) bindings[6]
            , (HwButton) bindings[5]
            , (HwTextView) bindings[3]
            , (RelativeLayout) bindings[0]
            );
        // Clears the root's tag before setRootTag stores this binding on the view.
        this.loadingFailedView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // resets it.
                mDirtyFlags = 0x2L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 10 is accepted and routed to setViewModel; any other id returns false,
        // telling the caller it was not handled.
        if (10 == variableId) {
            setViewModel((GameLoadingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable GameLoadingViewModel ViewModel) {
        // Stores the model without setting dirty flags or calling requestRebind, so setting it
        // alone schedules no pass.
        this.mViewModel = ViewModel;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only clears the flags; no expressions are evaluated into the views.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set; the constructor's call to invalidateAll replaces this before any
     * binding pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
