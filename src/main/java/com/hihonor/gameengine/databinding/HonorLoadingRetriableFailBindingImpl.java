/*
 * Binds a retriable loading-failure layout to a GameLoadingViewModel and to two optional Integer
 * widths. Setters and observable callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later snapshots and clears those bits under the object lock, then updates only
 * the views whose inputs changed. The view model's error-tip field and network-unavailable flag
 * are watched through registration slots 0 and 1, which onFieldChange maps back to dirty bits 0x1
 * and 0x2. Clicks on the outer container and on the retry button both reach reloadClick through
 * _internalCallbackOnClick.
 */
package com.hihonor.gameengine.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.generated.callback.OnClickListener;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.game.loading.GameLoadingViewModel;
import org.brivirel.gamecenter.BindingAdapterHelper;

public class HonorLoadingRetriableFailBindingImpl extends HonorLoadingRetriableFailBinding implements
  OnClickListener.Listener {

  /**
   * There are no included layouts, so mapBindings resolves only this layout's own views.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Only btn_network_setting is looked up by resource id; mapBindings stores it at index 7 of
    // the 8-entry bindings array, the slot the constructor reads it from.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_network_setting, 7);
  }

  /**
   * Bound views with no id field in the superclass: index 1 gets click callback 1, and index 4
   * gets the container width.
   */
  @NonNull
  private final LinearLayout mboundView1;
  @NonNull
  private final RelativeLayout mboundView4;
  /**
   * callback15 reports sourceId 1 and callback16 reports sourceId 2 to _internalCallbackOnClick.
   * Both are created once in the constructor and attached only on a full rebind.
   */
  @Nullable
  private final View.OnClickListener mCallback15;
  @Nullable
  private final View.OnClickListener mCallback16;
  // Dirty bits: 0x1 errorTip, 0x2 networkUnavilable, 0x4 buttonViewWidth, 0x8 viewModel,
  // 0x10 buttonContainerWidth, 0x20 invalidate all
  private long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public void executeBindings() {
    // The flags are copied and cleared in one locked step, so a setter that runs during binding
    // sets fresh bits for the next pass instead of losing them.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The fields are read once into locals, so every view written in this pass sees the same
    // values.
    Integer buttonViewWidth = mButtonViewWidth;
    Integer buttonContainerWidth = mButtonContainerWidth;
    int androidxDatabindingViewDataBindingSafeUnboxButtonViewWidth = 0;
    int androidxDatabindingViewDataBindingSafeUnboxButtonContainerWidth = 0;
    GameLoadingViewModel viewModel = mViewModel;
    String viewModelErrorTipGet = null;
    boolean viewModelNetworkUnavilable = false;
    Drawable errorImageDrawable = null;
    ObservableField<String> errorTip = null;
    ObservableBoolean obsNetworkUnavilable = null;

    // Mask 0x24 means buttonViewWidth changed or everything was invalidated. safeUnbox turns a
    // null Integer into 0, so a null width lays both buttons out at width 0.
    if ((dirtyFlags & 0x24L) != 0) {
        androidxDatabindingViewDataBindingSafeUnboxButtonViewWidth = ViewDataBinding.safeUnbox(buttonViewWidth);
    }
    // Mask 0x2b joins both observable bits, the viewModel bit and full invalidation, which covers
    // everything that can change the error text or image.
    if ((dirtyFlags & 0x2bL) != 0) {
        // Mask 0x29 means the error tip changed, the view model was replaced, or everything was
        // invalidated.
        if ((dirtyFlags & 0x29L) != 0) {

                // read viewModel.errorTip
                errorTip = null;
                if (viewModel != null) {
                    // read viewModel.errorTip
                    errorTip = viewModel.mErrorTip;
                }
                // Ties registration slot 0 to the current error-tip field, or to null when there
                // is no view model. Later changes to that field then reach onFieldChange as
                // localFieldId 0.
                updateRegistration(0, errorTip);


                if (errorTip != null) {
                    // read viewModel.errorTip.get()
                    viewModelErrorTipGet = errorTip.get();
                }
        }
        // Mask 0x2a means the network flag changed, the view model was replaced, or everything was
        // invalidated. The drawable is picked again from the flag. With a null viewModel the flag
        // stays false, so the tips icon is shown; only a true flag gives the no-WLAN icon.
        if ((dirtyFlags & 0x2aL) != 0) {

                // read viewModel.networkUnavilable
                obsNetworkUnavilable = null;
                if (viewModel != null) {
                    // read viewModel.networkUnavilable
                    obsNetworkUnavilable = viewModel.mNetworkUnavilable;
                }
                // Slot 1 follows the network-unavailable flag in the same way and feeds
                // onNetworkStateChanged.
                updateRegistration(1, obsNetworkUnavilable);


                if (obsNetworkUnavilable != null) {
                    // read viewModel.networkUnavilable.get()
                    viewModelNetworkUnavilable = obsNetworkUnavilable.get();
                }

            if((dirtyFlags & 0x2aL) != 0) {
                if(viewModelNetworkUnavilable) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // viewModel.networkUnavilable.get() ? @drawable/icsvg_public_wlan_no_bold : @drawable/icsvg_public_tips_bold
                errorImageDrawable = (viewModelNetworkUnavilable) ? (AppCompatResources.getDrawable(errorImage.getContext(), R.drawable.icsvg_public_wlan_no_bold)) : (AppCompatResources.getDrawable(errorImage.getContext(), R.drawable.icsvg_public_tips_bold));
        }
    }
    // Mask 0x30 means buttonContainerWidth changed or everything was invalidated; a null width
    // unboxes to 0.
    if ((dirtyFlags & 0x30L) != 0) {
        androidxDatabindingViewDataBindingSafeUnboxButtonContainerWidth = ViewDataBinding.safeUnbox(buttonContainerWidth);
    }
    // Each view write uses the same mask as the value it reads, so locals still holding their
    // defaults are never written to a view.
    if ((dirtyFlags & 0x24L) != 0) {
        BindingAdapterHelper.setLayoutWidth(this.btnExit, (float) androidxDatabindingViewDataBindingSafeUnboxButtonViewWidth);
        BindingAdapterHelper.setLayoutWidth(this.btnRetry, (float) androidxDatabindingViewDataBindingSafeUnboxButtonViewWidth);
    }
    // The click listeners are final and never change, so they are attached only when bit 0x20 is
    // set, as invalidateAll does from the constructor.
    if ((dirtyFlags & 0x20L) != 0) {
        this.btnRetry.setOnClickListener(mCallback16);
        this.mboundView1.setOnClickListener(mCallback15);
    }
    if ((dirtyFlags & 0x2aL) != 0) {
        ImageViewBindingAdapter.setImageDrawable(this.errorImage, errorImageDrawable);
    }
    if ((dirtyFlags & 0x29L) != 0) {
        TextViewBindingAdapter.setText(this.errorMessage, viewModelErrorTipGet);
    }
    if ((dirtyFlags & 0x30L) != 0) {
        BindingAdapterHelper.setLayoutWidth(this.mboundView4, androidxDatabindingViewDataBindingSafeUnboxButtonContainerWidth);
    }
  }

  /**
   * Both sourceIds end in the same reloadClick call: 1 comes from the layout at bindings index 1
   * and 2 from the retry button. mViewModel is read again at click time, and a null view model
   * makes the click do nothing.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // callback15
        // viewModel != null
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelJavaLangObjectNull1 = false;
        // callback16
        // viewModel != null
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelJavaLangObjectNull = false;
        // viewModel
        GameLoadingViewModel viewModel = mViewModel;



        switch(sourceId) {
            case 1: {
                // callback15
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                androidxDatabindingViewDataBindingSafeUnboxViewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (androidxDatabindingViewDataBindingSafeUnboxViewModelJavaLangObjectNull1) {



                    viewModel.reloadClick();
                }
                break;
            }
            case 2: {
                // callback16
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                androidxDatabindingViewDataBindingSafeUnboxViewModelJavaLangObjectNull = (viewModel) != (null);
                if (androidxDatabindingViewDataBindingSafeUnboxViewModelJavaLangObjectNull) {



                    viewModel.reloadClick();
                }
                break;
            }
        }
  }

  /**
   * Returns true whenever any dirty bit is still waiting for executeBindings.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Assigns 0x20 rather than ORing it in. That single bit is part of every mask in
   * executeBindings, so the next pass rewrites all views and registers both observables again.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  /**
   * Variable ids 3, 10 and 2 map to the button width, the view model and the container width. Any
   * other id returns false and changes nothing, and a value of the wrong type fails with
   * ClassCastException at the cast.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
    if (3 == variableId) {
            setButtonViewWidth((Integer) variable);
        }
        else if (10 == variableId) {
            setViewModel((GameLoadingViewModel) variable);
        }
        else if (2 == variableId) {
            setButtonContainerWidth((Integer) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }
  /**
   * Each setter stores its value, ORs its own dirty bit under the lock, notifies listeners of its
   * id and schedules a rebind. The views are only updated later, in executeBindings.
   */
  @Override
  public void setButtonViewWidth(@Nullable Integer ButtonViewWidth) {
    this.mButtonViewWidth = ButtonViewWidth;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable GameLoadingViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }
  @Override
  public void setButtonContainerWidth(@Nullable Integer buttonContainerWidth) {
    this.mButtonContainerWidth = buttonContainerWidth;
    synchronized(this) {
        mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  /**
   * localFieldId is the slot passed to updateRegistration: 0 for the error tip and 1 for the
   * network flag. Unknown slots return false.
   */
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onErrorTipChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onNetworkStateChanged((ObservableBoolean) object, fieldId);
        }
    return false;
  }
  /**
   * Only fieldId 0, a change of the whole observable, marks bit 0x1; returning true tells the
   * caller a rebind is needed.
   */
  private boolean onErrorTipChanged(ObservableField<String> ViewModelErrorTip, int fieldId) {
	switch (fieldId) {
		case 0: {
			synchronized(this) {
					mDirtyFlags |= 0x1L;
			}
			return true;
		}
	}
    return false;
  }
  /**
   * Follows the same pattern for the network flag, marking bit 0x2.
   */
  private boolean onNetworkStateChanged(ObservableBoolean ViewModelNetworkUnavilable, int fieldId) {
	switch (fieldId) {
		case 0: {
			synchronized(this) {
					mDirtyFlags |= 0x2L;
			}
			return true;
		}
	}
    return false;
  }

  /**
   * The layout has 8 bound views; mapBindings fills the array that the private constructor unpacks
   * by index.
   */
  public HonorLoadingRetriableFailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private HonorLoadingRetriableFailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 passed to super is the number of observable slots, matching slots 0 and 1 used in
        // executeBindings.
        super(bindingComponent, root, 2
            , (HwButton) bindings[5]
            , (HwTextView) bindings[7]
            , (HwButton) bindings[6]
            , (HwImageView) bindings[2]
            , (HwTextView) bindings[3]
            , (LinearLayout) bindings[0]
            );
        // Tags are cleared once the views are captured; only the root gets a binding tag, through
        // setRootTag.
        this.btnExit.setTag(null);
        this.btnRetry.setTag(null);
        this.errorImage.setTag(null);
        this.errorMessage.setTag(null);
        this.loadingFailedView.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // The callbacks must exist before invalidateAll, because the first full binding attaches
        // them.
        mCallback15 = new OnClickListener(this, 1);
        mCallback16 = new OnClickListener(this, 2);
        invalidateAll();
  }
}
