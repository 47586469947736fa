package com.hihonor.quickgame.host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (and so ViewSwitcher, TextSwitcher) run the platform's own code. Robolectric's
 * ShadowViewAnimator keeps the displayed child in a field of its own and never sets the real
 * mWhichChild, which ViewSwitcher.getNextView reads: TextSwitcher.setText then always writes the
 * second child while the shown child alternates, so every other text shown is blank. Registered for
 * every test and the start command in robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
