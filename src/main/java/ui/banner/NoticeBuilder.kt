/*
 * Holds the settings for a notice: title, description, colors, a fade-in animation, visibility,
 * gravity, an optional click listener and an optional parent group. Each setter stores its value
 * and returns the same builder so calls can be chained, and the getters read the stored values
 * back.
 */
package ui.banner

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.BounceInterpolator

class NoticeBuilder {

    private var title: String = ""
    private var description: String = ""
    /**
     * parseColor turns a six-digit hex string into an ARGB int with full alpha, and it throws
     * IllegalArgumentException on a malformed string.
     */
    private var backgroundColor: Int = Color.parseColor("#3498db")
    private var textColor: Int = Color.parseColor("#FFFFFF")
    /**
     * Fades alpha from 0 to 1 over 1000 ms with a bouncing timing curve, and fillAfter keeps the
     * view at full alpha once it ends.
     */
    private var animation: Animation = AlphaAnimation(0f, 1f).apply {
        duration = 1000
        fillAfter = true
        interpolator = BounceInterpolator()
    }
    private var visible: Boolean = true
    private var duration: Int = -1
    /**
     * Gravity.CENTER centers on both axes until setGravity replaces it.
     */
    private var gravity: Int = Gravity.CENTER
    private var clickListener: View.OnClickListener? = null
    private var parent: ViewGroup? = null

    fun getTitle(): String = title
    fun getDescription(): String = description
    fun getBackgroundColor(): Int = backgroundColor
    fun getTextColor(): Int = textColor
    fun getAnimation(): Animation = animation
    fun isVisible(): Boolean = visible
    fun getGravity(): Int = gravity
    fun getClickListener(): View.OnClickListener? = clickListener
    fun getDuration(): Int = duration
    fun getParent(): ViewGroup? = parent

    /**
     * Each setter changes this builder in place and returns it, so setTitle(a).setDescription(b)
     * ends on the same instance.
     */
    fun setTitle(title: String): NoticeBuilder {
        this.title = title
        return this
    }

    fun setDescription(description: String): NoticeBuilder {
        this.description = description
        return this
    }

    fun setBackgroundColor(backgroundColor: Int): NoticeBuilder {
        this.backgroundColor = backgroundColor
        return this
    }

    fun setTextColor(textColor: Int): NoticeBuilder {
        this.textColor = textColor
        return this
    }

    fun setGravity(gravity: Int): NoticeBuilder {
        this.gravity = gravity
        return this
    }

    fun setVisible(visible: Boolean): NoticeBuilder {
        this.visible = visible
        return this
    }
}
