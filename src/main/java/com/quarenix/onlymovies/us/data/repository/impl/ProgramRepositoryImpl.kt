/*
 * Loads program details and resolved stream URLs from the DAO on a supplied executor, wrapping
 * each call in a Play Services Task. Each request marks its LiveData as loading, and then a
 * private completion listener replaces that value with success or an error message. The
 * constructor is private, so the companion factory hands out a single instance.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.dao.FaRepository
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.fa.FAProgramDetails
import com.quarenix.onlymovies.us.data.repository.ProgramDetailsRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.Executor

class ProgramRepositoryImpl private constructor(
    private val application: Application,
    private val programsDao: FaRepository,
    private val executor: Executor) : ProgramDetailsRepository {

    override fun getProgramDetails(program: Program): MutableLiveData<Resource<ProgramDetails>> {
        val liveData = MutableLiveData<Resource<ProgramDetails>>()
        Tasks.call(executor, Callable {
            // The cast runs inside the Callable, so a program that is not an FAProgram fails the
            // task and reaches observers as an error resource.
            programsDao.getProgramDetails(program as FAProgram)
        }).addOnCompleteListener(ProgramDetailsListener(liveData))

        // Loading is set after the task is submitted. Listeners registered without an executor run
        // on the main thread, so when this is called from the main thread the result cannot arrive
        // before this value.
        liveData.value = Resource.loading(null)
        return liveData
    }

    /**
     * Writes into the caller's LiveData instead of creating a new one, so one observer can receive
     * the results of repeated calls.
     */
    fun loadStreamUrl(programId: String, liveData: MutableLiveData<Resource<String>>) {
        Tasks.call(executor, Callable {
            programsDao.resolveVideoUrl(programId)
        }).addOnCompleteListener(ProgramStringListener(liveData))
        liveData.value = Resource.loading(null)
    }

    private class ProgramDetailsListener(private val liveData: MutableLiveData<Resource<ProgramDetails>>) : OnCompleteListener<FAProgramDetails> {
        override fun onComplete(it: Task<FAProgramDetails>) {
            if (it.isSuccessful) {
                liveData.value = Resource.success(it.result!!)
            } else {
                liveData.value = Resource.error(it.exception?.localizedMessage,null)
            }
        }
    }

    private class ProgramStringListener(private val liveData: MutableLiveData<Resource<String>>) : OnCompleteListener<String> {
        override fun onComplete(it: Task<String>) {
            if (it.isSuccessful) {
                liveData.value = Resource.success(it.result!!)
            } else {
                liveData.value = Resource.error(it.exception?.localizedMessage,null)
            }
        }

    }

    companion object Factory {
        private lateinit  var instance: ProgramRepositoryImpl

        @Synchronized
        fun getInstance(application: Application, programsDao: FaRepository, executor: Executor) = if (Factory::instance.isInitialized) {
            instance
        } else {
            ProgramRepositoryImpl(application, programsDao, executor).also {
                instance = it
            }
        }

    }

}
