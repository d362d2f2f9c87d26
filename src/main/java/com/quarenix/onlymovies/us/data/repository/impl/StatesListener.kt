/*
 * Maps a finished states-list Task to a Resource on the given LiveData; value is assigned
 * directly, so it needs a main-thread callback executor, and getStateList attaches it after
 * posting loading.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.model.Resource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class StatesListener<T>(private val liveData:MutableLiveData<Resource<T>>) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        if (task.isSuccessful) {
            liveData.value = Resource.success(task.result?: throw NullPointerException())
        } else {
            liveData.value = Resource.error(task.exception?.localizedMessage, null)
        }
    }

}
