/*
 * Tracks whether a fragment is really visible to the user by combining its resumed state, its
 * hidden state, the user-visible hint and its parent's visibility, and turns each change into an
 * onVisible or onInvisible callback. The entry points onResume, onPause, onHiddenChanged and
 * setUserVisibleHint each lead into checkVisible or checkInvisible. Those two methods flip
 * isFragmentVisibleToUser only on a real transition. Each transition is then passed down to child
 * fragments that also extend BaseFragment, so a nested tree turns visible from the top down and
 * turns invisible as a whole. The context and configuration are also routed through LocaleUtil,
 * and several hooks report to FragmentTrackHelper.
 */
package com.hihonor.gameengine.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.log.HLog;

/**
 * 基础fragment，封装生命周期
 */
@NBSInstrumented
public class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";

    /**
     * Transition guard that is true between an onVisible and the next onInvisible, so repeated
     * checks with the same outcome never fire a callback twice. Child fragments also read it on
     * their parent to decide whether they may become visible.
     */
    public boolean isFragmentVisibleToUser = false;

    /**
     * Holds the result of the last callback, as set by the default onVisible and onInvisible.
     * Subclasses that override those hooks keep it accurate only if they call super.
     */
    public boolean isPageVisible = false;

    public boolean isReportingExposure = false;

    private void dispatchInvisibleToChildren() {
        // Returns early when there are no child fragments.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            return;
        }
        getChildFragmentManager().getFragments().forEach(childFragment -> {
            // Only BaseFragment children take part; plain Fragment children are skipped and get no
            // callbacks.
            if (childFragment instanceof BaseFragment) {
                ((BaseFragment)childFragment).checkInvisible();
            }
        });
    }

    private void dispatchVisibleToChildren() {
        if (getChildFragmentManager().getFragments().isEmpty()) {
            return;
        }
        getChildFragmentManager().getFragments().forEach(childFragment -> {
            if (childFragment instanceof BaseFragment) {
                ((BaseFragment)childFragment).checkVisible();
            }
        });
    }

    private void checkInvisible() {
        HLog.debug(TAG, getClass().getSimpleName()
                + "：checkFragmentInvisible,mIsFragmentVisibleToUser" + isFragmentVisibleToUser);
        // Acts only on a visible-to-invisible transition, so pausing a fragment that is already
        // hidden does not call onInvisible again.
        if (isFragmentVisibleToUser) {
            // The flag is cleared before onInvisible, so a nested call that reaches checkInvisible
            // from inside the callback finds it false and returns. Children are told only after
            // the parent's own callback has run.
            isFragmentVisibleToUser = false;
            onInvisible();
            dispatchInvisibleToChildren();
        }
    }

    private void checkVisible() {
        HLog.debug(TAG, getClass().getSimpleName()
                + "：checkFragmentVisible,isResumed=" + isResumed()
                + ",isHidden=" + isHidden() + ",userVisibleHint=" + getUserVisibleHint()
                + ",mIsFragmentVisibleToUser=" + isFragmentVisibleToUser);

        Fragment fragment = getParentFragment();
        // A child cannot become visible while its BaseFragment parent is marked invisible. Once
        // the parent turns visible, it calls dispatchVisibleToChildren, which runs this check
        // again for the child. A parent that is not a BaseFragment, or no parent at all, does not
        // block.
        if (fragment instanceof BaseFragment && !((BaseFragment) fragment).isFragmentVisible()) {
            HLog.info(TAG, getClass().getSimpleName()
                    + "：parent is " + fragment.getClass().getSimpleName() + " invisible,return");
            return;
        }

        // All four conditions must hold. For example, a pager page that receives
        // setUserVisibleHint(true) before it is resumed fails the isResumed test here. It becomes
        // visible later, when onResume calls this method again.
        if (isResumed() && !isHidden() && getUserVisibleHint() && !isFragmentVisibleToUser) {
            isFragmentVisibleToUser = true;
            onVisible();
            dispatchVisibleToChildren();
        }
    }

    /**
     * 返回fragment页面是否可见
     * @return 页面是否可见
     */
    private boolean isFragmentVisible() {
        // Although private, it can be called on the parent instance because Java checks access per
        // class, not per instance.
        return isFragmentVisibleToUser;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The base class receives the context returned by LocaleUtil instead of the context passed
        // in.
        super.onAttach(LocaleUtil.updateBaseContextLocale(context));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The configuration returned by LocaleUtil.updateConfig, not the raw one, is what reaches
        // the base class.
        super.onConfigurationChanged(LocaleUtil.updateConfig(newConfig));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding ends visibility at once. Showing only runs checkVisible again, which still
        // requires the fragment to be resumed and to have a true user-visible hint.
        if (hidden) {
            checkInvisible();
        } else {
            checkVisible();
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Hook for subclasses, called once per visible-to-invisible transition, after the flag has
     * already been cleared.
     */
    public void onInvisible() {
        HLog.info(TAG, getClass().getSimpleName() + "：is onInvisible");
        isPageVisible = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after super.onPause, so every pause of a fragment marked visible reports
        // onInvisible to it and to its children.
        checkInvisible();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume. A hint or show event that arrived earlier may have been
        // rejected because the fragment was not yet resumed, so the conditions are checked again
        // here.
        checkVisible();
    }

    /**
     * Hook for subclasses, called once per invisible-to-visible transition, after the flag has
     * been set and before the children are told.
     */
    public void onVisible() {
        HLog.debug(TAG, getClass().getSimpleName() + "：is onVisible");
        isPageVisible = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before the view exists or after it has been destroyed, hence the
        // check. The root view is set to VISIBLE whichever value the hint has.
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
        if (isVisibleToUser) {
            checkVisible();
        } else {
            checkInvisible();
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
