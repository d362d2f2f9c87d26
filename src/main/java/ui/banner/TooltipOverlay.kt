/*
 * Lays a full-window dimmed layer with a circular hole over one view, and can place a tooltip
 * bubble beside the hole. Callers start with with(activity), chain setTooltip and addTarget, then
 * call show, which adds a Layer to the decor view; dismiss removes it. The Layer recomputes the
 * hole's center and radius on every global layout, moves the bubble and redraws. Its touch
 * handling sends taps inside the hole to the views beneath unless the HighlightTarget turns that
 * off.
 */
package ui.banner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Plays a NoticeBuilder tooltip and a HighlightTarget layer on one view of an activity: the layer
 * covers the window, leaves a hole around the view, and the tooltip sits next to the hole on the
 * side its gravity names.
 */
class TooltipOverlay private constructor(private val activity: Activity) {

    companion object {
        @JvmStatic
        fun with(activity: Activity): TooltipOverlay = TooltipOverlay(activity)
    }

    private var tooltip: NoticeBuilder? = null
    /**
     * Without addTarget, show uses a HighlightTarget with its default color, a circle, no
     * animations and no click listener.
     */
    private var target: HighlightTarget = HighlightTarget()
    private var layer: Layer? = null

    fun setTooltip(tooltip: NoticeBuilder): TooltipOverlay {
        this.tooltip = tooltip
        return this
    }

    /**
     * Replaces rather than adds: only the last target passed is used.
     */
    fun addTarget(target: HighlightTarget): TooltipOverlay {
        this.target = target
        return this
    }

    /**
     * Only the newest layer is kept in this.layer, so call dismiss before showing again.
     */
    fun show(view: View): TooltipOverlay {
        val layer = Layer(activity, view, target, tooltip)
        (activity.window.decorView as ViewGroup).addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The enter animation runs on the whole layer, bubble included.
        target.getEnterAnimation()?.let { layer.startAnimation(it) }
        this.layer = layer
        return this
    }

    /**
     * Removes the layer at once; a view removed while animating is still drawn until its exit
     * animation ends.
     */
    fun dismiss() {
        layer?.let { layer ->
            layer.target.getExitAnimation()?.let { layer.startAnimation(it) }
            (layer.parent as? ViewGroup)?.removeView(layer)
        }
        // Clearing the reference turns a second dismiss into a no-op.
        layer = null
    }

    @SuppressLint("ViewConstructor")
    private class Layer(context: Context, private val view: View, val target: HighlightTarget, tooltip: NoticeBuilder?) :
        FrameLayout(context), ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * The color is read once, so changing the target after show does not recolor a shown
         * layer.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = target.getBackgroundColor() }
        /**
         * With no tooltip the gravity falls back to CENTER, though there is then no bubble to
         * place.
         */
        private val tooltipGravity = tooltip?.getGravity() ?: Gravity.CENTER
        /**
         * A bubble is built only for a tooltip that reports itself visible; padding is 16dp, for
         * example 48px at density 3.
         */
        private val bubble: LinearLayout? = tooltip?.takeIf { it.isVisible() }?.let { notice ->
            val padding = (16 * resources.displayMetrics.density).toInt()
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, padding)
                setBackgroundColor(notice.getBackgroundColor())
                addView(TextView(context).apply {
                    text = notice.getTitle()
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(notice.getTextColor())
                })
                addView(TextView(context).apply {
                    text = notice.getDescription()
                    setTextColor(notice.getTextColor())
                })
                // The notice's own animation is set on the bubble alone, apart from the layer's
                // enter animation.
                startAnimation(notice.getAnimation())
            }
        }
        private var centerX = 0f
        private var centerY = 0f
        private var radius = 0f

        init {
            // A FrameLayout skips onDraw by default, so without this the dim layer would not
            // paint.
            setWillNotDraw(false)
            // A clickable layer consumes touches in super.onTouchEvent; a non-clickable one
            // returns false there, so touches reach the views below.
            isClickable = target.isClickDisabled()
            // setOnClickListener also makes the view clickable, so with a listener the layer takes
            // touches even when clicks are not disabled.
            target.getClickListener()?.let { setOnClickListener(it) }
            // The bubble sits at the layer's top-left until the first layout pass gives it a size
            // and moves it.
            bubble?.let { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Listens only while attached; the removal on detach stops a dismissed layer from
            // tracking the target.
            viewTreeObserver.addOnGlobalLayoutListener(this)
        }

        override fun onDetachedFromWindow() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            super.onDetachedFromWindow()
        }

        /**
         * The target may move after the layer is added, so the hole and the tooltip follow it on
         * every layout pass.
         */
        override fun onGlobalLayout() {
            // Both locations are in window coordinates, so subtracting the layer's gives the
            // target's position inside the layer.
            val viewAt = IntArray(2).also { view.getLocationInWindow(it) }
            val layerAt = IntArray(2).also { getLocationInWindow(it) }
            centerX = viewAt[0] - layerAt[0] + view.width / 2f
            centerY = viewAt[1] - layerAt[1] + view.height / 2f
            // Radius is half the diagonal, so the circle passes through the view's corners: a 60
            // by 80 view gets a radius of 50.
            radius = Math.hypot(view.width.toDouble(), view.height.toDouble()).toFloat() / 2
            bubble?.let { bubble ->
                val x = when (tooltipGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                    // LEFT ends the bubble at the hole's vertical center line and RIGHT starts it
                    // there, so horizontally the bubble overlaps the hole.
                    Gravity.LEFT -> centerX - bubble.width
                    Gravity.RIGHT -> centerX
                    else -> centerX - bubble.width / 2f
                }
                val y = when (tooltipGravity and Gravity.VERTICAL_GRAVITY_MASK) {
                    // TOP and BOTTOM place the bubble just clear of the circle: with center y 300,
                    // radius 50 and a bubble 120 tall, y is 130 for TOP and 350 for BOTTOM.
                    Gravity.TOP -> centerY - radius - bubble.height
                    Gravity.BOTTOM -> centerY + radius
                    else -> centerY - bubble.height / 2f
                }
                // Clamping keeps the bubble inside the layer; the max with 0 keeps the range valid
                // when the bubble is larger than the layer, which pins it at 0.
                bubble.x = x.coerceIn(0f, Math.max(0f, (width - bubble.width).toFloat()))
                bubble.y = y.coerceIn(0f, Math.max(0f, (height - bubble.height).toFloat()))
            }
            // Redraws so the hole follows the new center and radius.
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            val path = Path()
            // With EVEN_ODD, the circle inside the full rectangle is left unfilled, which makes
            // the hole.
            path.fillType = Path.FillType.EVEN_ODD
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            when (target.getShape()) {
                HighlightTarget.Shape.CIRCLE -> path.addCircle(centerX, centerY, radius, Path.Direction.CW)
            }
            canvas.drawPath(path, paint)
        }

        /**
         * Inside the circle, unless click-through is disabled, returning false lets the touch go
         * to the views beneath; everywhere else the clickable setting from init decides.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean =
            if (!target.isClickThroughHoleDisabled() && Math.hypot((event.x - centerX).toDouble(), (event.y - centerY).toDouble()) < radius) false
            else super.onTouchEvent(event)
    }
}
