/*
 * Slides the attached view, such as a bottom bar, out of sight as nested content scrolls and back
 * as it scrolls the other way, and keeps any snackbar pinned to the view's top edge. Vertical
 * nested scrolls that this behavior accepts drive the translation, and snackbar layout checks and
 * changes both re-anchor the snackbar.
 */
package com.quarenix.onlymovies.us.ui.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar.SnackbarLayout

class BottomNavigationBehavior<V : View>(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<V>(context, attrs) {

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // Clamps the offset to between 0 (fully shown) and the view's height (fully hidden); with
        // height 56, offset 50 and dy 20 it stops at 56, and dy -80 gives 0. consumed is left
        // untouched, so the scrolling content still receives the whole dy.
        child.translationY = Math.max(0f,
                Math.min(child.height.toFloat(),
                        child.translationY + dy))
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        // The snackbar is anchored here, without depending on it: once anchored it depends on this
        // view, and the two depending on each other would be a cycle.
        if (dependency is SnackbarLayout) {
            anchorSnackbar(child, dependency)
        }
        // The base Behavior returns false here, so no dependency is ever declared.
        return super.layoutDependsOn(parent, child, dependency)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: V, dependency: View): Boolean {

        if (dependency is SnackbarLayout) {
            anchorSnackbar(child,dependency)
        }
        // Reports no change to this child's own size or position.
        return super.onDependentViewChanged(parent, child, dependency)
    }

    /**
     * Anchors the snackbar above the view; layout params of any type other than
     * CoordinatorLayout's are left as they are.
     */
    private fun anchorSnackbar(view: View, snackbarLayout: SnackbarLayout){
        val params = snackbarLayout.layoutParams
        if (params is CoordinatorLayout.LayoutParams) {
            params.anchorId = view.id
            params.anchorGravity = Gravity.TOP
            params.gravity = Gravity.TOP
            snackbarLayout.layoutParams = params
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Only an exact vertical axis is accepted; if this returns false, onNestedPreScroll is not
        // called for that scroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }
}
