/*
 * A RecyclerView view holder whose item view is a full-size FrameLayout showing at most one state
 * view, which changeStateView can swap later. Both the constructor and changeStateView go through
 * showStateView. It detaches the view from any old parent, gives it centered wrap-content params
 * if it has none, and replaces the layout's children. Passing null clears the layout.
 */
package org.brivirel.gamecenter.adapterhelper.viewholder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.brivirel.gamecenter.adapterhelper.fullspan.FullSpanAdapterType

/**
 * 可用来显示各种状态的icon或者其它
 */
class StateLayoutVH(parent: ViewGroup, stateView: View?, private val stateLayout: FrameLayout = FrameLayout(parent.context).apply {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    showStateView(this, stateView)
}) : RecyclerView.ViewHolder(stateLayout), FullSpanAdapterType {

    fun changeStateView(stateView: View?) {
        showStateView(stateLayout, stateView)
    }

    companion object {
        private fun showStateView(layout: ViewGroup, view: View?) {
            if (view == null) {
                layout.removeAllViews()
                return
            }

            // If the view is already the only child, it returns early so the view is not removed
            // and added again.
            if (layout.childCount == 1 && layout.getChildAt(0) == view) {
                return
            }

            val parent = view.parent
            // addView throws if the view still has another parent, so the view must be detached
            // first.
            if (parent is ViewGroup) parent.removeView(view)
            if (view.layoutParams == null) {
                view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply{
                    gravity = Gravity.CENTER
                }
            }
            layout.removeAllViews()
            layout.addView(view)
        }
    }
}
