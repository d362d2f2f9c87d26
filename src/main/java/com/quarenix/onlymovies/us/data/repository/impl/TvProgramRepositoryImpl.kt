/*
 * Looks up one TV program by id by loading the whole channel grid for a day and scanning it,
 * returning the program with its channel or throwing when it is absent. fetchPrograms runs on
 * Dispatchers.IO, reads the time-zone name from default shared preferences, and asks the grid DAO
 * for that day's channels. Instances come only from the companion's getInstance, which keeps the
 * first set of dependencies.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import android.app.Application
import android.preference.PreferenceManager
import com.quarenix.onlymovies.us.data.dao.TvGridRepository
import com.quarenix.onlymovies.us.data.dao.TvProgramDetailsDao
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.ChannelList
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.data.model.tv.TvTimeZone
import com.quarenix.onlymovies.us.data.repository.TvProgramRepository
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TvProgramRepositoryImpl : TvProgramRepository {

    private val application: Application
    private val channelsDao: TvGridRepository
    private val programsDao: TvProgramDetailsDao
    private val executor: Executor

    private constructor(
        application: Application,
        channelsDao: TvGridRepository,
        programsDao: TvProgramDetailsDao,
        executor: Executor
    ) {
        this.application = application
        this.channelsDao = channelsDao
        this.programsDao = programsDao
        this.executor = executor;
    }

    override suspend fun fetchPrograms(
        id: String,
        requestDay: RequestDay,
        throughSchedule: TvListingType
    ): TvProgramRepository.ProgramChannelResult = withContext(Dispatchers.IO) {
        // fetch all programs through all channels, look for the first one with the specified id
        val chanList = ChannelList()
        // The "tv_time_zone" preference falls back to "Eastern" when unset; the returned grid's
        // values become the channel list scanned below.
        val grid = channelsDao.getGridData(requestDay, TvTimeZone.fromName(PreferenceManager.getDefaultSharedPreferences(application).getString("tv_time_zone", "Eastern")!!), false)
        chanList.channels = ArrayList(grid.values);
        var program: TvProgram? = null;
        var channel: Channel? = null;
        val channels = chanList.channels
        if (channels != null) {
            // First match wins in channel order: with channels A [p1, p2] and B [p2], searching p2
            // returns A's p2 and channel A; the inner break only leaves one channel, hence the
            // check after it.
            for (chan in channels) {
                for (prog in chan.programsList) {
                    if (prog.programId == id) {
                        channel = chan;
                        program = prog;
                        break;
                    }
                }
                if (program != null) {
                    break;
                }
            }
        }
        if (program != null) {
            return@withContext TvProgramRepository.ProgramChannelResult(program!!, channel)
        } else {
            // Callers must catch this, since a missing id is reported by exception rather than a
            // null result.
            throw Exception("Not found")
        }
    }

    companion object ProgramRepositoryFactory {

        private var instance: TvProgramRepositoryImpl? = null

        @Synchronized
        fun getInstance(
            application: Application,
            channelsDao: TvGridRepository,
            programsDao: TvProgramDetailsDao,
            executor: Executor
        ): TvProgramRepositoryImpl {
            // Arguments of later calls are ignored once an instance exists.
            if (instance == null) {
                instance = TvProgramRepositoryImpl(application, channelsDao, programsDao, executor)
            }
            return instance!!
        }

    }

}
