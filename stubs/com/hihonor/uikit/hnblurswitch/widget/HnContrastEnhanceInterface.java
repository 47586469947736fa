/*
 * Stand-in for the Honor UI kit contrast hook
 * (com.hihonor.uikit.hnblurswitch.widget.HnContrastEnhanceInterface), which no registry serves: a
 * view that raises the contrast of its children over a blurred background.
 */
package com.hihonor.uikit.hnblurswitch.widget;

public interface HnContrastEnhanceInterface {
    void doChildColorEnhance(boolean flag);
}
