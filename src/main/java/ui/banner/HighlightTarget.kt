package ui.banner

import android.graphics.Color
import android.view.View
import android.view.animation.Animation

/**
 * The dimmed layer that TooltipOverlay lays over the screen, with a hole around the target view.
 * Each setter returns this so calls chain.
 */
class HighlightTarget {

    /**
     * Only one shape; each new one needs its own branch in TooltipOverlay's onDraw.
     */
    enum class Shape { CIRCLE }

    /**
     * Black at alpha 0x55, about 33% opaque, so the screen stays visible behind the dim.
     */
    private var backgroundColor: Int = Color.parseColor("#55000000")
    private var clickDisabled: Boolean = false
    private var clickThroughHoleDisabled: Boolean = false
    /**
     * Null means the layer appears or goes without animation.
     */
    private var enterAnimation: Animation? = null
    private var exitAnimation: Animation? = null
    private var shape: Shape = Shape.CIRCLE
    /**
     * Setting one makes the layer clickable once TooltipOverlay applies it.
     */
    private var clickListener: View.OnClickListener? = null

    fun getBackgroundColor(): Int = backgroundColor
    fun isClickDisabled(): Boolean = clickDisabled
    fun isClickThroughHoleDisabled(): Boolean = clickThroughHoleDisabled
    fun getEnterAnimation(): Animation? = enterAnimation
    fun getExitAnimation(): Animation? = exitAnimation
    fun getShape(): Shape = shape
    fun getClickListener(): View.OnClickListener? = clickListener

    /**
     * An ARGB color int, such as Color.parseColor returns.
     */
    fun setBackgroundColor(backgroundColor: Int): HighlightTarget {
        this.backgroundColor = backgroundColor
        return this
    }

    /**
     * True makes the layer swallow every touch; false lets touches reach the views below unless a
     * click listener is set.
     */
    fun disableClick(clickDisabled: Boolean): HighlightTarget {
        this.clickDisabled = clickDisabled
        return this
    }

    /**
     * False lets touches inside the hole reach the target view.
     */
    fun disableClickThroughHole(clickThroughHoleDisabled: Boolean): HighlightTarget {
        this.clickThroughHoleDisabled = clickThroughHoleDisabled
        return this
    }

    fun setEnterAnimation(enterAnimation: Animation): HighlightTarget {
        this.enterAnimation = enterAnimation
        return this
    }

    fun setExitAnimation(exitAnimation: Animation): HighlightTarget {
        this.exitAnimation = exitAnimation
        return this
    }

    fun setShape(shape: Shape): HighlightTarget {
        this.shape = shape
        return this
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    fun setOnClickListener(clickListener: View.OnClickListener): HighlightTarget {
        this.clickListener = clickListener
        return this
    }
}
