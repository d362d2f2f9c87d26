/*
 * Non-generic counterpart of the other listeners, fixed to TheaterSchedule: it sets
 * Resource.success with the task result, or Resource.error with the exception's localized message
 * and no data.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.TheaterSchedule
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class TheaterScheduleListener(private val liveData: MutableLiveData<Resource<TheaterSchedule>>) : OnCompleteListener<TheaterSchedule> {
    override fun onComplete(task: Task<TheaterSchedule>) {
        if (task.isSuccessful) {
            // Holders from getTheaterSchedule start empty, so if this throws on a null result,
            // observers never receive any value.
            liveData.value = Resource.success(task.result?: throw NullPointerException())
        } else {
            liveData.value = Resource.error(task.exception?.localizedMessage, null)
        }
    }

}
