/*
 * Implements the load-failure binding with a dirty mask. Each setter stores its value, sets a bit
 * and requests a rebind. executeBindings later reads and clears that mask and chooses the drawable
 * for the error image. Bit 1 tracks the network-error flag, bit 2 the custom image and bit 4 a
 * full invalidation. The mask is read and written only under the instance lock, while the bound
 * values are plain fields. The message text view is located but never written.
 */
package com.hihonor.gameengine.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class CommonLoadFailLayoutBindingImpl extends CommonLoadFailLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.error_message, 2);
    }

    public CommonLoadFailLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root layout at 0, the image at 1 and the message at 2, matching the
        // casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CommonLoadFailLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (HwImageView) bindings[1], (HwTextView) bindings[2], (LinearLayout) bindings[0]);
        // All bits are set first, then invalidateAll narrows the mask to bit 4, so the first pass
        // evaluates every binding.
        this.mDirtyFlags = -1;
        // mapBindings has already placed these views in the array, so their layout tags are
        // cleared.
        this.errorImage.setTag(null);
        this.loadFailLayout.setTag(null);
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
            // Bit 4 alone passes the mask-of-7 tests in executeBindings, so every step runs on the
            // next pass.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // ID 5 routes to the network-error setter and ID 4 to the image setter. Any other ID
        // returns false, which tells the caller this binding does not use that variable. A value
        // of the wrong type fails the cast.
        if (5 == variableId) {
            setIsNetworkError((Boolean) variable);
        } else if (4 != variableId) {
            return false;
        } else {
            setIsMinorEmptyErrorImg((Drawable) variable);
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is watched and there is never a
        // change to react to.
        return false;
    }

    @Override // com.hihonor.gameengine.databinding.CommonLoadFailLayoutBinding
    public void setIsNetworkError(@Nullable Boolean IsNetworkError) {
        this.mIsNetworkError = IsNetworkError;
        synchronized (this) {
            // The bit is set before the rebind request so that the pending pass sees this change.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override // com.hihonor.gameengine.databinding.CommonLoadFailLayoutBinding
    public void setIsMinorEmptyErrorImg(@Nullable Drawable IsMinorEmptyErrorImg) {
        this.mIsMinorEmptyErrorImg = IsMinorEmptyErrorImg;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot and the reset happen under one lock, so a setter that runs during this
            // pass sets fresh bits for the next pass instead of losing them.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean isNetworkError = this.mIsNetworkError;
        Drawable isMinorEmptyErrorImg = this.mIsMinorEmptyErrorImg;
        boolean networkError = false;
        boolean hasMinorEmptyErrorImg = false;
        Drawable imageDrawable = null;
        if ((dirtyFlags & 7) != 0) {
            // A null flag unboxes to false.
            networkError = ViewDataBinding.safeUnbox(isNetworkError);
            // 0x40 / 0x20 mark which branch of the network-error choice is taken
            if (networkError) {
                dirtyFlags |= 0x40;
            } else {
                dirtyFlags |= 0x20;
            }
        }
        if ((dirtyFlags & 0x20) != 0) {
            hasMinorEmptyErrorImg = isMinorEmptyErrorImg != null;
            // Bits 16 and 8 only record which way the null check went; nothing later reads them.
            dirtyFlags |= hasMinorEmptyErrorImg ? 16 : 8;
        }
        // Example: flag false and no custom image gives 0x20 set and hasMinorEmptyErrorImg false,
        // so ic_tips is loaded. With the flag true, 0x20 is clear and the custom image is dropped.
        if ((dirtyFlags & 0x20) != 0) {
            if (!hasMinorEmptyErrorImg) {
                isMinorEmptyErrorImg = AppCompatResources.getDrawable(this.errorImage.getContext(), R.drawable.ic_tips);
            }
        } else {
            isMinorEmptyErrorImg = null;
        }
        if ((dirtyFlags & 7) != 0) {
            // A true flag wins over any custom image. Otherwise the custom image is shown, or
            // ic_tips as the fallback.
            if (networkError) {
                imageDrawable = AppCompatResources.getDrawable(this.errorImage.getContext(), R.drawable.ic_public_wlan);
            } else {
                imageDrawable = isMinorEmptyErrorImg;
            }
        }
        if ((dirtyFlags & 7) != 0) {
            // Only the image is bound, and it is reapplied whenever any of the three low bits was
            // dirty.
            ImageViewBindingAdapter.setImageDrawable(this.errorImage, imageDrawable);
        }
    }
}
