package com.quarenix.onlymovies.us

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.device.PlayServicesPresent
import java.io.File
import java.time.Duration

/**
 * The README's start command (not a test: the test command does not run it). Launches the app's
 * launcher activity against the local servers, lets the main looper run until the first tab shows
 * its list, prints the texts on screen and writes the screen to target/screen.png. The device has
 * Google Play services, as a phone does.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp", shadows = [PlayServicesPresent::class])
class StartApp : LocalHostsTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The class comes from the launch intent, so whichever activity the manifest names as
        // launcher is started.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        val end = System.currentTimeMillis() + 30_000
        // Waits up to 30 seconds for the list to get a child, and a missing recycler counts as
        // empty. On timeout it goes on and prints whatever shows.
        while (activity.findViewById<RecyclerView?>(R.id.recycler_view)?.childCount ?: 0 == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // Two more simulated seconds let work already queued run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // The activity's window first, then its dialogs in the order they opened.
        val windows = WindowManagerGlobal.getInstance().windowViews.sortedBy { (it.layoutParams as WindowManager.LayoutParams).type }
        // Texts print window by window in that order, so dialog texts follow the screen behind
        // them.
        windows.forEach { it.texts().forEach(::println) }
        val screen = activity.window.decorView
        // The bitmap takes the activity window's size. Other windows are drawn into it at their
        // own screen offsets.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { window ->
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            // save and restore undo each window's translate, so the next window starts from the
            // origin.
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Only shown views count, so hidden subtrees print nothing and blank texts are dropped.
     */
    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
