/*
 * Stand-in for the Honor UI kit item animator
 * (com.hihonor.uikit.hwrecyclerview.widget.HwDefaultItemAnimator), which no registry serves: the
 * AndroidX DefaultItemAnimator.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class HwDefaultItemAnimator extends DefaultItemAnimator {
}
