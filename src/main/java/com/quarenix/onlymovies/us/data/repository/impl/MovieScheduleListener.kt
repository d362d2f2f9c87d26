/*
 * Publishes a completed schedule Task's outcome to the given LiveData; because value is assigned
 * directly, the repository's callback executor must run this on the main thread.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.model.Resource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class MovieScheduleListener<T>(private val liveData:MutableLiveData<Resource<T>>) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        if (task.isSuccessful) {
            liveData.value = Resource.success(task.result?: throw NullPointerException())
        } else {
            // A cancelled task has no exception, so the posted message is null as well as the
            // data.
            liveData.value = Resource.error(task.exception?.localizedMessage, null)
        }
    }

}
