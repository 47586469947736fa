/*
 * Stand-in for the Honor UI kit contrast-enhance callback (com.hihonor.uikit.hnblurswitch.widget.HnContrastEnhanceInterface),
 * which no registry serves: a widget that recolours its children for high contrast over a blurred background.
 */
package com.hihonor.uikit.hnblurswitch.widget;

public interface HnContrastEnhanceInterface {
    void doChildColorEnhance(boolean enhance);
}
