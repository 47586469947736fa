/*
 * Stand-in for the Honor UI kit corner light helper that the search view names as unnamed.G2Helper
 * (no registry serves it). The light is drawn by the device's renderer, which this host lacks:
 * made for a view, it has nothing to prepare before each draw.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class G2Helper {
    public G2Helper(Context context, View view, AttributeSet attrs) {
    }

    public void onPreDraw() {
    }
}
