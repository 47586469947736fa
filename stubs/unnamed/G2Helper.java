/*
 * Stand-in for the Honor UI kit G2 (continuous-curvature) outline helper a widget creates when it supports high-contrast
 * colours (not served): it would reshape the view's outline before each draw; here the view keeps its own outline.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class G2Helper {
    private final View view;

    public G2Helper(Context context, View view, AttributeSet attrs) {
        this.view = view;
    }

    public void onPreDraw() {
    }
}
