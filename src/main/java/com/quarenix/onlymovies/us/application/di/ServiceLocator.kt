package com.quarenix.onlymovies.us.application.di

import com.quarenix.cscore.cache.CacheAdapter
import com.quarenix.onlymovies.us.data.dao.ContentRepository
import com.quarenix.onlymovies.us.data.dao.TheaterRepository
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository
import com.quarenix.onlymovies.us.data.repository.FAListingRepository
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository
import com.quarenix.onlymovies.us.data.repository.JWRepository
import com.quarenix.onlymovies.us.data.repository.ProgramDetailsRepository
import com.quarenix.onlymovies.us.data.repository.TvChannelRepository
import com.quarenix.onlymovies.us.data.repository.TvProgramRepository
import com.quarenix.onlymovies.us.tracking.EventSink
import com.quarenix.onlymovies.us.tracking.RemoteConfigProvider
import com.squareup.picasso.t

/**
 * Each getter returns a shared dependency. The return types do not always match the getter names,
 * so callers should go by the declared type.
 */
interface ServiceLocator {
    fun getTvDatabase() : TvChannelRepository
    fun getSettings() : TvProgramRepository
    fun getApiService(): FAListingRepository
    /**
     * This getter, getTvProgramDetailsMapper and getFaProgramMapper all return
     * ProgramDetailsRepository, so implementations may hand back the same instance or different
     * ones.
     */
    fun getTvProgramMapper(): ProgramDetailsRepository
    fun getTvProgramDetailsMapper(): ProgramDetailsRepository
    fun getFaDataSource(): JWRepository
    fun getFaProgramMapper(): ProgramDetailsRepository
    fun getAnalytics(): FATheaterRepository
    fun getCache(): BookmarkRepository
    fun getAdapter(): CacheAdapter<*,*>
    fun getTheaterRepository(): TheaterRepository
    fun getListingsCache(): ContentRepository
    fun getExperimentRepository(): EventSink
    fun getExperimentConfig(): RemoteConfigProvider
    /**
     * Returns the Picasso type t exactly as imported.
     */
    fun getImageLoader(): t
}
