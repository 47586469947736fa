/*
 * Runs frame animations held in the view's background only while the view is attached to a window.
 * On attach it starts every AnimationDrawable layer of a LayerDrawable background, and on detach
 * it stops them. Backgrounds that are not a LayerDrawable, and layers of other drawable types, are
 * left untouched.
 */
package com.hihonor.gameengine.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class AnimationImageView extends HwImageView {
    /**
     * The Constructor of AnimationImageView
     *
     * @param context context
     */
    public AnimationImageView(Context context) {
        super(context);
    }

    /**
     * The Constructor of AnimationImageView
     *
     * @param context context
     * @param attrs   attrs
     */
    public AnimationImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The Constructor of AnimationImageView
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public AnimationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks the background's layers by index and calls start() when the argument is true or stop()
     * when it is false, but only on layers that are AnimationDrawable. A null or non-layered
     * background does nothing. Only direct layers are checked, so an AnimationDrawable nested
     * deeper inside another layer is not reached.
     */
    private void toggleLayerAnimations(boolean window) {
        Drawable background = getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) background;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                Drawable drawable = layers.getDrawable(i);
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    if (window) {
                        animationDrawable.start();
                    } else {
                        animationDrawable.stop();
                    }
                }
            }
        }
    }

    private void startAnimations() {
        toggleLayerAnimations(true);
    }

    private void stopAnimations() {
        toggleLayerAnimations(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animations are started after the base attach work has run, each time the view joins a
        // window.
        startAnimations();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach means the frame animations do not keep running while the view is out
        // of any window. They are started again on the next attach.
        stopAnimations();
    }
}
