/*
 * Stand-in for the Honor view-effect library's effect interface (not here): what
 * AbstractVisualEffect and its circle and round-rectangle effects implement.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.Canvas;

public interface VisualEffect {
    void draw(Canvas canvas);

    void resize(float right, float bottom);

    void setRadius(float radius);
}
