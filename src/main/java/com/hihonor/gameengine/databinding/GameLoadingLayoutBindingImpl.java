/*
 * Binds a GameLoadingViewModel's observable fields to a loading screen: the game name and progress
 * text, a progress bar, and the visibility of the root frame, a splash-ad container, a splash
 * container and two included failure layouts. Setting the view model, or a change in any
 * registered observable, ORs a bit into mDirtyFlags under the instance lock and requests a rebind.
 * executeBindings later snapshots and clears those bits, re-reads only the observables whose bits
 * are set, re-registers listeners on them and pushes the values to the views. The included
 * retriable and non-retriable failure bindings get the same view model and lifecycle owner, and
 * are invalidated, checked for pending work and executed together with this binding.
 */
package com.hihonor.gameengine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.gameengine.R;

/**
 * Local field ids 0 to 8 (nine of them, the count given to the base constructor) match the case
 * labels in onFieldChange and the dirty bits 0x1 to 0x100; bit 0x200 marks a new view model and
 * 0x400 a full invalidation.
 */
public class GameLoadingLayoutBindingImpl extends GameLoadingLayoutBinding  {

    /**
     * Tells mapBindings that the root view in slot 0 contains the two failure layouts, whose
     * bindings go into slots 6 and 7.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have IDs but no binding expressions; mapBindings finds them by ID and places them
     * in slots 8 to 14 so the constructor can pass them to the base class.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 15 is the size of the bindings array: slots 0 to 14 as used in the constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, 
            new String[] {"honor_loading_retriable_fail", "honor_loading_nonretriable_fail"},
            new int[] {6, 7},
            new int[] {R.layout.honor_loading_retriable_fail,
                R.layout.honor_loading_nonretriable_fail});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_container_logo, 8);
        sViewsWithIds.put(R.id.iv_game_logo, 9);
        sViewsWithIds.put(R.id.ll_container_app_name, 10);
        sViewsWithIds.put(R.id.tv_app_name, 11);
        sViewsWithIds.put(R.id.ll_advocacy_container, 12);
        sViewsWithIds.put(R.id.tv_game_advocacy_tips_1, 13);
        sViewsWithIds.put(R.id.tv_game_advocacy_tips_2, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout llSplashContainer;

    /**
     * Starts with every bit set; the constructor's invalidateAll call then replaces it with 0x400.
     * Each per-observable mask in executeBindings includes 0x400, so the first pass computes every
     * value.
     */
    private long mDirtyFlags = -1L;
    public GameLoadingLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and fills a 15-slot array from the layout's binding
        // tags, sIncludes and sViewsWithIds, then hands it to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private GameLoadingLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts depend on the slot numbers in the static tables, so a layout change must keep
        // both in step; 9 is the number of local observable slots that updateRegistration may use.
        super(bindingComponent, root, 9
            , (android.widget.FrameLayout) bindings[0]
            , (com.hihonor.gameengine.databinding.HonorLoadingNonretriableFailBinding) bindings[7]
            , (com.hihonor.gameengine.databinding.HonorLoadingRetriableFailBinding) bindings[6]
            , (com.hihonor.uikit.phone.hwimageview.widget.HwImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar) bindings[3]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[11]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[13]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[14]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[2]
            , (com.hihonor.uikit.phone.hwtextview.widget.HwTextView) bindings[4]
            );
        // Views found through binding tags have those tags cleared; setContainedBinding makes this
        // binding the container of each included binding.
        this.flRoot.setTag(null);
        setContainedBinding(this.honorLoadingNonretriableFail);
        setContainedBinding(this.honorLoadingRetriableFail);
        this.llContainerSplashAd.setTag(null);
        this.loadingProgressBar.setTag(null);
        // Slot 1 has no field in the base class, so this subclass keeps its own reference to it.
        this.llSplashContainer = (android.widget.LinearLayout) bindings[1];
        this.llSplashContainer.setTag(null);
        this.tvGameName.setTag(null);
        this.tvProgressDesc.setTag(null);
        // Stores this binding on the root view so the binding can be found from the view later.
        setRootTag(root);
        // Called last, after every view field is assigned, because it can lead to a rebind that
        // touches all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // An assignment rather than an OR is enough here, because every section of
                // executeBindings also runs on 0x400.
                mDirtyFlags = 0x400L;
        }
        // The included bindings keep their own dirty state, so they are invalidated separately.
        honorLoadingRetriableFail.invalidateAll();
        honorLoadingNonretriableFail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own flags are read under the lock; the included bindings are asked
        // afterwards, outside it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (honorLoadingRetriableFail.hasPendingBindings()) {
            return true;
        }
        if (honorLoadingNonretriableFail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 10 is the id of the viewModel variable, the same id used in notifyPropertyChanged; any
        // other id returns false so the caller can tell that this layout has no such variable.
        if (10 == variableId) {
            setViewModel((org.brivirel.game.loading.GameLoadingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable org.brivirel.game.loading.GameLoadingViewModel ViewModel) {
        // After the model is stored, bit 0x200 makes the next pass re-read every observable of the
        // new model, since each section mask includes it, and also pass the model on to both
        // included bindings.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Notifies observers of this binding that its viewModel property changed, using the same
        // id 10.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The included bindings get the same owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        honorLoadingRetriableFail.setLifecycleOwner(lifecycleOwner);
        honorLoadingNonretriableFail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings; slots 2 and 6
        // carry changes from the included bindings. Returning true tells the base class that the
        // change affects this binding.
        switch (localFieldId) {
            case 0 :
                return onLoadingNonretriableFailedChange((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onLoadingProgressDescChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onRetriableFailChange((com.hihonor.gameengine.databinding.HonorLoadingRetriableFailBinding) object, fieldId);
            case 3 :
                return onGameNameChange((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onLoadingProgressChange((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onLoadingRetriableFailedChange((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onNonretriableFailChange((com.hihonor.gameengine.databinding.HonorLoadingNonretriableFailBinding) object, fieldId);
            case 7 :
                return onShowSplashAdChange((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onLoadingCompleteChange((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below follows one pattern: fieldId 0 is the whole-object change notification
     * and sets that slot's own dirty bit, while any other field id is ignored and returns false.
     */
    private boolean onNonretriableFailChange(com.hihonor.gameengine.databinding.HonorLoadingNonretriableFailBinding HonorLoadingNonretriableFail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onRetriableFailChange(com.hihonor.gameengine.databinding.HonorLoadingRetriableFailBinding HonorLoadingRetriableFail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onGameNameChange(androidx.databinding.ObservableField<java.lang.String> GameName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onShowSplashAdChange(androidx.databinding.ObservableBoolean ShowSplashAd, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingCompleteChange(androidx.databinding.ObservableBoolean LoadingComplete, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingNonretriableFailedChange(androidx.databinding.ObservableBoolean LoadingNonretriableFailed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingProgressChange(androidx.databinding.ObservableField<java.lang.Integer> LoadingProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingProgressDescChange(androidx.databinding.ObservableField<java.lang.String> LoadingProgressDesc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingRetriableFailedChange(androidx.databinding.ObservableBoolean LoadingRetriableFailed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and clearing the flags under the lock means that a change arriving during this
        // pass sets bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The default values of null text, false and 0 stay in effect when the view model or one
        // of its observables is null.
        java.lang.String viewModelLoadingProgressDescGet = null;
        boolean viewModelLoadingNonretriableFailedGet = false;
        int viewModelLoadingNonretriableFailedViewVISIBLEViewGONE = 0;
        java.lang.String viewModelGameNameGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingProgress = 0;
        boolean viewModelLoadingRetriableFailedGet = false;
        boolean viewModelIsShowSplashAdGet = false;
        int viewModelIsShowSplashAdViewVISIBLEViewGONE = 0;
        int viewModelLoadingRetriableFailedViewVISIBLEViewGONE = 0;
        boolean viewModelLoadingCompleteGet = false;
        org.brivirel.game.loading.GameLoadingViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelLoadingProgress = null;
        int viewModelLoadingCompleteViewGONEViewVISIBLE = 0;
        boolean showSplashAdOrRetriableFailed = false;
        boolean showSplashAdOrFailed = false;
        int showSplashAdOrFailedViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelLoadingProgressDesc = null;
        androidx.databinding.ObservableBoolean viewModelIsShowSplashAd = null;
        androidx.databinding.ObservableBoolean viewModelLoadingNonretriableFailed = null;
        androidx.databinding.ObservableBoolean viewModelLoadingRetriableFailed = null;
        androidx.databinding.ObservableBoolean viewModelLoadingComplete = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelGameName = null;

        // 0x7bb is the union of the bits of the observables read below plus 0x200 and 0x400; the
        // included-binding bits 0x4 and 0x40 cause no reads here.
        if ((dirtyFlags & 0x7bbL) != 0) {


            // 0x601 stands for a change in the non-retriable flag, a new view model or a full
            // invalidation.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mLoadingNonretriableFailed
                        viewModelLoadingNonretriableFailed = viewModel.mLoadingNonretriableFailed;
                    }
                    // Re-registers slot 0 on the current observable so later changes reach
                    // onFieldChange; with a null model, null is registered.
                    updateRegistration(0, viewModelLoadingNonretriableFailed);


                    if (viewModelLoadingNonretriableFailed != null) {
                        // read viewModel.mLoadingNonretriableFailed.get()
                        viewModelLoadingNonretriableFailedGet = viewModelLoadingNonretriableFailed.get();
                    }
                if((dirtyFlags & 0x601L) != 0) {
                    // Bits above 0x400 record only in the local copy which branch was taken; they
                    // are never written back to mDirtyFlags.
                    if(viewModelLoadingNonretriableFailedGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read viewModel.mLoadingNonretriableFailed.get() ? View.VISIBLE : View.GONE
                    viewModelLoadingNonretriableFailedViewVISIBLEViewGONE = (viewModelLoadingNonretriableFailedGet) ? View.VISIBLE : View.GONE;
            }
            // Section for the progress text: 0x2, 0x200 or 0x400.
            if ((dirtyFlags & 0x602L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mLoadingProgressDesc
                        viewModelLoadingProgressDesc = viewModel.mLoadingProgressDesc;
                    }
                    updateRegistration(1, viewModelLoadingProgressDesc);


                    if (viewModelLoadingProgressDesc != null) {
                        // read viewModel.mLoadingProgressDesc.get()
                        viewModelLoadingProgressDescGet = viewModelLoadingProgressDesc.get();
                    }
            }
            if ((dirtyFlags & 0x608L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mGameName
                        viewModelGameName = viewModel.mGameName;
                    }
                    updateRegistration(3, viewModelGameName);


                    if (viewModelGameName != null) {
                        // read viewModel.mGameName.get()
                        viewModelGameNameGet = viewModelGameName.get();
                    }
            }
            // Section for the progress value, slot 4.
            if ((dirtyFlags & 0x610L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mLoadingProgress
                        viewModelLoadingProgress = viewModel.mLoadingProgress;
                    }
                    updateRegistration(4, viewModelLoadingProgress);


                    // safeUnbox turns a null Integer into 0, so the progress bar gets 0 when no
                    // value is set.
                    if (viewModelLoadingProgress != null) {
                        // read viewModel.mLoadingProgress.get()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingProgress = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingProgress.get());
                    }
            }
            // Section for the retriable-failure flag, slot 5.
            if ((dirtyFlags & 0x620L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mLoadingRetriableFailed
                        viewModelLoadingRetriableFailed = viewModel.mLoadingRetriableFailed;
                    }
                    updateRegistration(5, viewModelLoadingRetriableFailed);


                    if (viewModelLoadingRetriableFailed != null) {
                        // read viewModel.mLoadingRetriableFailed.get()
                        viewModelLoadingRetriableFailedGet = viewModelLoadingRetriableFailed.get();
                    }
                if((dirtyFlags & 0x620L) != 0) {
                    if(viewModelLoadingRetriableFailedGet) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                    // read viewModel.mLoadingRetriableFailed.get() ? View.VISIBLE : View.GONE
                    viewModelLoadingRetriableFailedViewVISIBLEViewGONE = (viewModelLoadingRetriableFailedGet) ? View.VISIBLE : View.GONE;
            }
            // 0x6a1 also includes the two failure bits, because the splash container's visibility
            // combines the splash-ad flag with both failure flags.
            if ((dirtyFlags & 0x6a1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mIsShowSplashAd
                        viewModelIsShowSplashAd = viewModel.mIsShowSplashAd;
                    }
                    updateRegistration(7, viewModelIsShowSplashAd);


                    if (viewModelIsShowSplashAd != null) {
                        // read viewModel.mIsShowSplashAd.get()
                        viewModelIsShowSplashAdGet = viewModelIsShowSplashAd.get();
                    }
                if((dirtyFlags & 0x6a1L) != 0) {
                    // The 0x80000 bit set when no splash ad is shown is what makes the retriable
                    // flag be read in the block further down.
                    if(viewModelIsShowSplashAdGet) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                // 0x680 covers only the splash-ad bit plus 0x200 and 0x400, because the splash-ad
                // container depends on nothing else.
                if((dirtyFlags & 0x680L) != 0) {
                    if(viewModelIsShowSplashAdGet) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }


                    // read viewModel.mIsShowSplashAd.get() ? View.VISIBLE : View.GONE
                    viewModelIsShowSplashAdViewVISIBLEViewGONE = (viewModelIsShowSplashAdGet) ? View.VISIBLE : View.GONE;
            }
            // Section for the loading-complete flag; it is inverted below, so the root frame hides
            // once loading is complete.
            if ((dirtyFlags & 0x700L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mLoadingComplete
                        viewModelLoadingComplete = viewModel.mLoadingComplete;
                    }
                    updateRegistration(8, viewModelLoadingComplete);


                    if (viewModelLoadingComplete != null) {
                        // read viewModel.mLoadingComplete.get()
                        viewModelLoadingCompleteGet = viewModelLoadingComplete.get();
                    }
                if((dirtyFlags & 0x700L) != 0) {
                    if(viewModelLoadingCompleteGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewModel.mLoadingComplete.get() ? View.GONE : View.VISIBLE
                    viewModelLoadingCompleteViewGONEViewVISIBLE = (viewModelLoadingCompleteGet) ? View.GONE : View.VISIBLE;
            }
        }
        // the failure flags are only read when the operands before them in the check are false
        if ((dirtyFlags & 0x80000L) != 0) {

                // This catches the case where the splash-ad bit changed but the retriable bit did
                // not, so the 0x620 section above never ran. Example: with dirty 0x80 and no
                // splash ad, 0x80000 is set, the flag is read here and slot 5 is registered before
                // the OR below.
                if (viewModel != null) {
                    // read viewModel.mLoadingRetriableFailed
                    viewModelLoadingRetriableFailed = viewModel.mLoadingRetriableFailed;
                }
                updateRegistration(5, viewModelLoadingRetriableFailed);


                if (viewModelLoadingRetriableFailed != null) {
                    // read viewModel.mLoadingRetriableFailed.get()
                    viewModelLoadingRetriableFailedGet = viewModelLoadingRetriableFailed.get();
                }
            if((dirtyFlags & 0x620L) != 0) {
                if(viewModelLoadingRetriableFailedGet) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
        }

        if ((dirtyFlags & 0x6a1L) != 0) {

                // The ternary only stands in for the retriable flag when the splash-ad flag is
                // false; a false result sets 0x20000, which triggers the read of the non-retriable
                // flag below.
                showSplashAdOrRetriableFailed = ((viewModelIsShowSplashAdGet) ? (true) : (viewModelLoadingRetriableFailedGet));
            if((dirtyFlags & 0x6a1L) != 0) {
                if(showSplashAdOrRetriableFailed) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }
        // Needed when only 0x20 or 0x80 is dirty: the 0x601 section did not run, so the
        // non-retriable flag has not been read yet.
        if ((dirtyFlags & 0x20000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.mLoadingNonretriableFailed
                    viewModelLoadingNonretriableFailed = viewModel.mLoadingNonretriableFailed;
                }
                updateRegistration(0, viewModelLoadingNonretriableFailed);


                if (viewModelLoadingNonretriableFailed != null) {
                    // read viewModel.mLoadingNonretriableFailed.get()
                    viewModelLoadingNonretriableFailedGet = viewModelLoadingNonretriableFailed.get();
                }
            if((dirtyFlags & 0x601L) != 0) {
                if(viewModelLoadingNonretriableFailedGet) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }

        if ((dirtyFlags & 0x6a1L) != 0) {

                // Example: no splash ad, retriable false and non-retriable true gives true, so the
                // splash container goes GONE; only when all three are false does it stay VISIBLE.
                showSplashAdOrFailed = ((showSplashAdOrRetriableFailed) ? (true) : (viewModelLoadingNonretriableFailedGet));
            if((dirtyFlags & 0x6a1L) != 0) {
                if(showSplashAdOrFailed) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }


                showSplashAdOrFailedViewGONEViewVISIBLE = (showSplashAdOrFailed) ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x700L) != 0) {

                // The whole loading frame disappears once loading is complete.
                flRoot.setVisibility(viewModelLoadingCompleteViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x601L) != 0) {

                // The non-retriable failure layout is visible only while its flag is true; the
                // retriable one follows the same rule below.
                this.honorLoadingNonretriableFail.getRoot().setVisibility(viewModelLoadingNonretriableFailedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x600L) != 0) {

                // Both included bindings get the model only when it was replaced or on a full
                // invalidation, not on every field change.
                this.honorLoadingNonretriableFail.setViewModel(viewModel);
                this.honorLoadingRetriableFail.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x620L) != 0) {

                this.honorLoadingRetriableFail.getRoot().setVisibility(viewModelLoadingRetriableFailedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x680L) != 0) {

                this.llContainerSplashAd.setVisibility(viewModelIsShowSplashAdViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x610L) != 0) {

                // Receives 0 when the model or its progress field is null.
                this.loadingProgressBar.setProgress(androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingProgress);
        }
        if ((dirtyFlags & 0x6a1L) != 0) {

                this.llSplashContainer.setVisibility(showSplashAdOrFailedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            // A null name from a missing model or field is passed to the adapter as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGameName, viewModelGameNameGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProgressDesc, viewModelLoadingProgressDescGet);
        }
        // execute bindings for included items
        executeBindingsOn(honorLoadingRetriableFail);
        // Included bindings run at the end of every pass, after the setViewModel calls above, so a
        // new model reaches their views in the same pass.
        executeBindingsOn(honorLoadingNonretriableFail);
    }
}
