/*
 * Dialog fragment that tracks real visibility to the user by combining resumed state, hidden
 * state, the user-visible hint and the parent's visibility. It calls onVisible or onInvisible once
 * per change. Each change cascades down to child BaseDialogFragments, and a child does not become
 * visible while a BaseDialogFragment parent is invisible. The lifecycle overrides feed these
 * checks and report to fragment tracking. The attach and configuration hooks pass the context and
 * configuration through LocaleUtil.
 */
package com.hihonor.gameengine.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Locale;

import org.brivirel.log.HLog;

@NBSInstrumented
public class BaseDialogFragment extends DialogFragment {
    public static final String TAG = "BaseDialogFragment";
    /**
     * Guards the transitions so onVisible and onInvisible run once per change; children read it
     * through isVisibleToUser.
     */
    public boolean isFragmentVisibleToUser = false;
    /**
     * Follows the last onVisible or onInvisible call; subclasses that override those must call
     * super to keep it right.
     */
    public boolean isPageVisible = false;
    public boolean isReportingExposure = false;

    private void checkChildrenInvisible() {
        if (getChildFragmentManager().getFragments().isEmpty()) {
            return;
        }
        getChildFragmentManager().getFragments().forEach(fragment -> {
            if (fragment instanceof BaseDialogFragment) {
                ((BaseDialogFragment) fragment).checkInvisible();
            }
        });
    }

    private void checkChildrenVisible() {
        if (getChildFragmentManager().getFragments().isEmpty()) {
            return;
        }
        getChildFragmentManager().getFragments().forEach(fragment -> {
            if (fragment instanceof BaseDialogFragment) {
                ((BaseDialogFragment) fragment).checkVisible();
            }
        });
    }

    private void checkInvisible() {
        HLog.debug(TAG, getClass().getSimpleName() + "：checkFragmentInvisible"
                + ",mIsFragmentVisibleToUser" + isFragmentVisibleToUser);
        // Only a visible fragment reports invisibility, so repeated pause or hide calls do
        // nothing.
        if (isFragmentVisibleToUser) {
            isFragmentVisibleToUser = false;
            onInvisible();
            checkChildrenInvisible();
        }
    }

    private boolean isVisibleToUser() {
        return isFragmentVisibleToUser;
    }

    private void checkVisible() {
        HLog.debug(TAG, getClass().getSimpleName() + "：checkFragmentVisible" +
                ",isResumed=" + isResumed() + ",isHidden=" + isHidden()
                + ",userVisibleHint=" + getUserVisibleHint()
                + ",mIsFragmentVisibleToUser=" + isFragmentVisibleToUser);

        Fragment parent = getParentFragment();
        // A child of an invisible BaseDialogFragment stays invisible. The parent's
        // checkChildrenVisible checks it again once the parent turns visible.
        if (parent instanceof BaseDialogFragment) {
            if (!(((BaseDialogFragment) parent).isVisibleToUser())) {
                HLog.info(TAG, getClass().getSimpleName() +
                        "：parent is " + parent.getClass().getSimpleName() + " invisible,return");
                return;
            }
        }
        if (isResumed() && !isHidden() && getUserVisibleHint() && !isFragmentVisibleToUser) {
            // The flag is set before the children are checked, because each child's parent gate
            // reads it.
            isFragmentVisibleToUser = true;
            onVisible();
            checkChildrenVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view is made visible whatever the hint is.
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            checkInvisible();
        } else {
            checkVisible();
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkInvisible();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    public void onVisible() {
        HLog.debug(TAG, getClass().getSimpleName() + "：is onVisible");
        isPageVisible = true;
    }

    public void onInvisible() {
        HLog.info(TAG, getClass().getSimpleName() + "：is onInvisible");
        isPageVisible = false;
    }

    private void applyLocale() {
        Context context = this.getContext();
        if (context == null) {
            return;
        }
        // Sets the process-wide default locale to Chinese (China) each time a view is created.
        // Before attach there is no context, and nothing changes.
        Locale locale = new Locale("zh", "CN");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.fontScale = 1.0f;
        configuration.setLayoutDirection(locale);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyLocale();
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The context the fragment attaches with is first passed through LocaleUtil.
        super.onAttach(LocaleUtil.updateBaseContextLocale(context));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(LocaleUtil.updateConfig(newConfig));
    }
}
