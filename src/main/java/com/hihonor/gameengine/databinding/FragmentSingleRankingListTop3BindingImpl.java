/*
 * Sizes the three columns of the top-three ranking layout from three bindable values. Each setter
 * stores its value, sets a bit in mDirtyFlags (0x1 pad flag, 0x2 background width, 0x4 open-state
 * flag, 0x8 invalidate-all) and schedules a rebind. executeBindings takes and clears those bits,
 * chooses between large and small dimensions, then sets container widths and background heights
 * through BindingAdapterHelper. It watches no observable fields, so onFieldChange never requests a
 * rebind.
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
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.gamecenter.BindingAdapterHelper;

public class FragmentSingleRankingListTop3BindingImpl extends FragmentSingleRankingListTop3Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Begins with all bits set until the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mContentFrame;

    public FragmentSingleRankingListTop3BindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                    @NonNull View root) {
        // mapBindings fills 19 slots. Slot 0 is the root, slots 1 to 6 are the containers and
        // backgrounds found through the layout's binding tags, and slots 7 to 18 are the ids
        // listed in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes,
                sViewsWithIds));
    }

    private FragmentSingleRankingListTop3BindingImpl(DataBindingComponent bindingComponent, View root,
                                                     Object[] bindings) {
        // Slot order differs from column order: the first column uses slots 3 and 4, the second
        // uses 1 and 2, and the third uses 5 and 6, for container and background.
        super(bindingComponent, root, 0, (LinearLayout) bindings[3],
                (LinearLayout) bindings[1], (LinearLayout) bindings[5],
                (HwButton) bindings[14], (HwButton) bindings[10], (HwButton) bindings[18],
                (HwCardView) bindings[11], (HwCardView) bindings[7], (HwCardView) bindings[15],
                (HwImageView) bindings[12], (HwImageView) bindings[8], (HwImageView) bindings[16],
                (HwTextView) bindings[13], (HwTextView) bindings[9], (HwTextView) bindings[17],
                (HwImageView) bindings[4], (HwImageView) bindings[2], (HwImageView) bindings[6]);
        // The binding tags on views found through them are cleared once the views are captured.
        this.containerViewFirst.setTag(null);
        this.containerViewSecond.setTag(null);
        this.containerViewThird.setTag(null);
        this.mContentFrame = (LinearLayout) bindings[0];
        this.mContentFrame.setTag(null);
        this.rankingFirstBg.setTag(null);
        this.rankingSecondBg.setTag(null);
        this.rankingThirdBg.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only ids 6, 1 and 7; any other id returns false.
        if (6 == variableId) {
            setIsPad((Boolean) variable);
        } else if (1 == variableId) {
            setBgWidth((Integer) variable);
        } else if (7 == variableId) {
            setIsTahitiAndOpenState((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsPad(@Nullable Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setBgWidth(@Nullable Integer BgWidth) {
        this.mBgWidth = BgWidth;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setIsTahitiAndOpenState(@Nullable Boolean IsTahitiAndOpenState) {
        this.mIsTahitiAndOpenState = IsTahitiAndOpenState;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies inside both the 0xf and 0xd masks, so the next pass recomputes every width
            // and height.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock keeps a setter that runs during this pass for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // field
        Boolean isPad = this.mIsPad;
        Integer bgWidth = this.mBgWidth;
        Boolean isTahitiAndOpenState = this.mIsTahitiAndOpenState;

        boolean isPadBoolean = false;
        boolean isTahitiAndOpenStateBoolean = false;
        // 0xf means any of the four input bits is set. The open-state value is unboxed with null
        // as false, and bit 512 or 256 records which branch applies.
        if ((dirtyFlags & 0xfL) != 0) {
            isTahitiAndOpenStateBoolean = ViewDataBinding.safeUnbox(isTahitiAndOpenState);
            if (isTahitiAndOpenStateBoolean) {
                dirtyFlags |= 512L;
            } else {
                dirtyFlags |= 256L;
            }
        }

        // isPad is read only when the open-state flag is false (bit 256); when the flag is true,
        // the pad value is never consulted.
        if ((dirtyFlags & 0x100L) != 0) {
            isPadBoolean = ViewDataBinding.safeUnbox(isPad);
        }
        float padContainerViewFirst = 0.0f;
        float padContainerViewSecond = 0.0f;
        float padContainerViewThird = 0.0f;
        int bgWidthInt = 0;
        float padContainerViewThirdHeight = 0.0f;
        float padContainerViewBgHeight = 0.0f;
        float padContainerViewSecondHeight = 0.0f;

        if ((dirtyFlags & 0xfL) != 0) {
            // the large layout is used on a pad or in the open Tahiti state
            if (isTahitiAndOpenStateBoolean) {
                // An open state forces the large layout, so with open state true and isPad false
                // or null the large dimensions are still used.
                isPadBoolean = true;
            }
            // The small branch sets 0x10, 0x40 and 65536, which make up the 0x10050 mask tested
            // before bgWidth is unboxed. The large branch sets other bits, so bgWidth then stays
            // 0.
            if (isPadBoolean) {
                dirtyFlags |= 0x20L | 0x80L | 131072L;
            } else {
                dirtyFlags |= 0x10L | 0x40L | 65536L;
            }

            // 0xd is the pad, open-state and invalidate-all bits without 0x2, so a change of
            // bgWidth alone leaves the heights untouched.
            if ((dirtyFlags & 0xdL) != 0) {
                if (isPadBoolean) {
                    dirtyFlags |= 0x800L | 0x2000L | 32768L;
                } else {
                    dirtyFlags |= 0x400L | 0x1000L | 16384L;
                }
            }

            if ((dirtyFlags & 0xdL) != 0) {
                // getDimension returns the dimension in pixels; each background height picks its
                // large or small resource by the same flag.
                padContainerViewThirdHeight = isPadBoolean ? this.rankingThirdBg.getResources().getDimension(R.dimen.top3_height_third_large) : this.rankingThirdBg.getResources().getDimension(R.dimen.top3_height_third_small);
                padContainerViewBgHeight = isPadBoolean ? this.rankingFirstBg.getResources().getDimension(R.dimen.top3_height_first_large) : this.rankingFirstBg.getResources().getDimension(R.dimen.top3_height_first_small);
                padContainerViewSecondHeight = isPadBoolean ? this.rankingSecondBg.getResources().getDimension(R.dimen.top3_height_second_large) : this.rankingSecondBg.getResources().getDimension(R.dimen.top3_height_second_small);
            }
        }
        if ((dirtyFlags & 0x10050L) != 0) {
            // A null width unboxes to 0.
            bgWidthInt = ViewDataBinding.safeUnbox(bgWidth);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Example: with pad and open state false and bgWidth 300, each container gets 300f;
            // with pad true, each gets the top3_width_large dimension whatever bgWidth is.
            padContainerViewFirst = isPadBoolean ? this.containerViewFirst.getResources().getDimension(R.dimen.top3_width_large) : (float) bgWidthInt;
            padContainerViewThird = isPadBoolean ? this.containerViewThird.getResources().getDimension(R.dimen.top3_width_large) : (float) bgWidthInt;
            padContainerViewSecond = isPadBoolean ? this.containerViewSecond.getResources().getDimension(R.dimen.top3_width_large) : (float) bgWidthInt;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Widths are applied on any input change, including a change of bgWidth alone.
            BindingAdapterHelper.setLayoutWidth(this.containerViewFirst, padContainerViewFirst);
            BindingAdapterHelper.setLayoutWidth(this.containerViewSecond, padContainerViewSecond);
            BindingAdapterHelper.setLayoutWidth(this.containerViewThird, padContainerViewThird);

        }
        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapterHelper.setLayoutHeight(this.rankingFirstBg, padContainerViewBgHeight);
            BindingAdapterHelper.setLayoutHeight(this.rankingSecondBg, padContainerViewSecondHeight);
            BindingAdapterHelper.setLayoutHeight(this.rankingThirdBg, padContainerViewThirdHeight);
        }
    }

    static {
        // There are no included layouts; only the twelve card, image, name and button views are
        // mapped by id, to slots 7 to 18.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hcv_game_image_second, 7);
        sViewsWithIds.put(R.id.hiv_game_image_second, 8);
        sViewsWithIds.put(R.id.htv_game_name_second, 9);
        sViewsWithIds.put(R.id.hbtn_start2, 10);
        sViewsWithIds.put(R.id.hcv_game_image_first, 11);
        sViewsWithIds.put(R.id.hiv_game_image_first, 12);
        sViewsWithIds.put(R.id.htv_game_name_first, 13);
        sViewsWithIds.put(R.id.hbtn_start1, 14);
        sViewsWithIds.put(R.id.hcv_game_image_third, 15);
        sViewsWithIds.put(R.id.hiv_game_image_third, 16);
        sViewsWithIds.put(R.id.htv_game_name_third, 17);
        sViewsWithIds.put(R.id.hbtn_start3, 18);
    }
}
