/*
 * Runs theater DAO queries on a background executor and reports each outcome through a new
 * LiveData of Resource, built per call so nothing is cached between calls. Each method submits the
 * DAO call with Tasks.call on executor, then attaches a listener that writes success or error on
 * callbackExecutor. The single instance comes from the companion's getInstance, which fixes the
 * DAO and both executors at first use.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.dao.TheaterRepository
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.CityTheaters
import com.quarenix.onlymovies.us.data.model.fa.State
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule
import com.quarenix.onlymovies.us.data.model.fa.TheaterSchedule
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.Executor

class TheaterRepositoryImpl : FATheaterRepository {
    override fun getStateList(): MutableLiveData<Resource<List<State>>> {
        val liveData = MutableLiveData<Resource<List<State>>>()
        // Assigned synchronously with value, so getStateList must be called on the main thread;
        // the listener later replaces this loading marker.
        liveData.value = Resource.loading(null);
        Tasks.call(
            executor,
            Callable { theatersDao.getStates() }
        )
            .addOnCompleteListener(callbackExecutor, StatesListener(liveData))
        return liveData;
    }

    override fun getCityTheaters(stateId: String): MutableLiveData<Resource<List<CityTheaters>>> {
        val liveData = MutableLiveData<Resource<List<CityTheaters>>>();
        liveData.value = Resource.loading(null)
        Tasks.call(
            executor,
            Callable { theatersDao.getCityTheaters(stateId); }
        )
            .addOnCompleteListener(callbackExecutor, CityTheatersListener<List<CityTheaters>>(liveData))
        return liveData;
    }

    override fun getTheaterMovieSchedules(movieId: String, stateId: String): MutableLiveData<Resource<List<TheaterMovieSchedule>>> {
        val liveData = MutableLiveData<Resource<List<TheaterMovieSchedule>>>();
        // Unlike getStateList and getCityTheaters, no loading state is posted first, so the holder
        // stays empty until the call completes.
        Tasks.call(
            executor,
            Callable { theatersDao.getTheaterMovieSchedules(movieId, stateId); }
        )
            .addOnCompleteListener(callbackExecutor, MovieScheduleListener(liveData))
        return liveData;
    }

    /**
     * Like getTheaterMovieSchedules, no loading state is posted before the query starts.
     */
    override fun getTheaterSchedule(theaterId: String): MutableLiveData<Resource<TheaterSchedule>> {
        val liveData = MutableLiveData<Resource<TheaterSchedule>>();
        Tasks.call(
            executor,
            Callable { theatersDao.getTheaterSchedule(theaterId); }
        )
            .addOnCompleteListener(callbackExecutor, TheaterScheduleListener(liveData))
        return liveData;
    }

    private val theatersDao: TheaterRepository;

    private val executor: Executor;

    /**
     * Thread that runs the completion listeners; it defaults to the main thread because the
     * listeners assign LiveData.value directly.
     */
    private val callbackExecutor: Executor;

    private constructor(
        theatersDao: com.quarenix.onlymovies.us.data.dao.TheaterRepository,
        executor: Executor,
        callbackExecutor: Executor
    ) {
        this.theatersDao = theatersDao;
        this.executor = executor;
        this.callbackExecutor = callbackExecutor;
    }

    companion object TheaterRepositoryFactory {

        private var instance: TheaterRepositoryImpl? = null

        @Synchronized
        fun getInstance(
            theatersDao: com.quarenix.onlymovies.us.data.dao.TheaterRepository,
            executor: Executor,
            callbackExecutor: Executor = TaskExecutors.MAIN_THREAD
        ): TheaterRepositoryImpl {
            // Later calls return the first instance and ignore their arguments, so a different DAO
            // or executor passed afterwards has no effect; @Synchronized keeps two threads from
            // both creating one.
            if (instance == null) {
                instance = TheaterRepositoryImpl(theatersDao, executor, callbackExecutor)
            }
            return instance!!
        }

    }

}
