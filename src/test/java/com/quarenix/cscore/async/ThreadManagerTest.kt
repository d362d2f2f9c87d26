package com.quarenix.cscore.async

import android.app.Application
import android.os.Looper
import com.quarenix.onlymovies.us.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.RejectedExecutionException

/** The shared pool behind every repository task: each task's callback hears back, even when the pool is full. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThreadManagerTest {

    @Test
    fun aTaskTheFullPoolCannotTakeGetsAnError() {
        // The latch holds every accepted task on a worker, so the pool and its queue stay full
        // while the rest are submitted.
        val release = CountDownLatch(1)
        val errors = mutableListOf<Exception>()
        var successes = 0
        object : ThreadManager() {
            init {
                // Eight threads and a queue of five: the fourteenth blocked task finds no room.
                repeat(14) {
                    execute(Task<Int, Exception> { release.await(); 1 }, object : TaskCallback<Int, Exception> {
                        override fun onSuccess(result: Int) { successes++ }
                        override fun onError(exception: Exception) { errors.add(exception) }
                    })
                }
            }
        }
        // Callbacks are delivered by running the main looper, so the rejected tasks' errors are in
        // the list only after this idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(errors.isNotEmpty() && errors.all { it is RejectedExecutionException })
        release.countDown()
        // Each of the 14 tasks must end in exactly one callback, either success or error.
        waitUntil { successes + errors.size == 14 }
    }
}
