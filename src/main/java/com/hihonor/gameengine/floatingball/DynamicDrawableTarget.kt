/*
 * Glide image target that shows each loaded drawable in its ImageView and remembers it when it is
 * an animated image or a GIF, so onStop can halt that animation. onResourceReady sets the drawable
 * and then records it, and onStop reads that record. onStart only logs and does not call the
 * parent.
 */
package com.hihonor.gameengine.floatingball

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import org.brivirel.log.HLog

class DynamicDrawableTarget(target: ImageView): DrawableImageViewTarget(target) {
    private val logTag: String = "DynamicDrawableTarget"
    private var animatableResource: Drawable? = null

    private fun updateAnimatable(resource: Drawable?) {
        HLog.debug(logTag, "maybeUpdateAnimatable resource $resource")
        // Any other drawable clears the field, so onStop no longer stops an animation that was
        // loaded earlier.
        animatableResource = when (resource) {
            is AnimatedImageDrawable -> resource
            is GifDrawable -> resource
            else -> null
        }
    }

    override fun onStart() {
        HLog.info(logTag, "drawable target on start ")
    }

    override fun onStop() {
        HLog.info(logTag, "drawable target on onStop ")
        (animatableResource as? AnimatedImageDrawable)?.stop()
        (animatableResource as? GifDrawable)?.stop()
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // A transition returning true has already put the drawable on the view, so only the record
        // needs updating.
        if (transition != null && transition.transition(resource, this)) {
            updateAnimatable(resource)
        } else {
            view.setImageDrawable(resource)
            updateAnimatable(resource)
        }
    }
}
