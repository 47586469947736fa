/*
 * Stand-in for the Honor UI kit bubble style (com.hihonor.uikit.hnbubble.widget.HnBubbleStyle),
 * which no registry serves: the side of the bubble its arrow points from.
 */
package com.hihonor.uikit.hnbubble.widget;

public class HnBubbleStyle {
    public enum ArrowDirection {
        TOP, BOTTOM, START, END
    }
}
