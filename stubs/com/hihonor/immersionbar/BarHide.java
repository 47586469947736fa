/*
 * Stand-in for the Honor immersion-bar library's bar-hiding choice (not served).
 */
package com.hihonor.immersionbar;

public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR
}
