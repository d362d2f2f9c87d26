/*
 * Builds the app's shared clients, DAOs and repositories once, when the object is constructed, and
 * hands out those same instances from the AppComponent getters. Data flows from a system-property
 * host through host() into an HTTP client, then into a DAO, then into one or more repositories.
 * All of the repositories and the database share one ioExecutor. Property initializers run from
 * top to bottom, so every dependency is declared above the properties that use it.
 */
package com.quarenix.onlymovies.us.application.di

import android.app.Application
import com.quarenix.cscore.cache.CacheManager
import com.quarenix.cscore.cache.file.DataCache
import com.quarenix.cscore.http.Scheme
import com.quarenix.onlymovies.us.application.api.FilmAffinityClient
import com.quarenix.onlymovies.us.application.api.JustWatchClient
import com.quarenix.onlymovies.us.application.api.TvListingsClient
import com.quarenix.onlymovies.us.data.dao.ContentRepository
import com.quarenix.onlymovies.us.data.dao.TheaterRepository
import com.quarenix.onlymovies.us.data.dao.impl.FAListingDaoImpl
import com.quarenix.onlymovies.us.data.dao.impl.TheaterDaoImpl
import com.quarenix.onlymovies.us.data.dao.impl.jw.JustWatchRepository
import com.quarenix.onlymovies.us.data.dao.impl.movistar.MovistarChannelsDao
import com.quarenix.onlymovies.us.data.dao.impl.movistar.MovistarProgramDetailsDao
import com.quarenix.onlymovies.us.data.database.AppDataBase
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository
import com.quarenix.onlymovies.us.data.repository.FAListingRepository
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository
import com.quarenix.onlymovies.us.data.repository.JWRepository
import com.quarenix.onlymovies.us.data.repository.ProgramDetailsRepository
import com.quarenix.onlymovies.us.data.repository.TvChannelRepository
import com.quarenix.onlymovies.us.data.repository.TvProgramRepository
import com.quarenix.onlymovies.us.data.repository.impl.BookmarkRepositoryImpl
import com.quarenix.onlymovies.us.data.repository.impl.ChannelRepositoryImpl
import com.quarenix.onlymovies.us.data.repository.impl.FARepositoryImpl
import com.quarenix.onlymovies.us.data.repository.impl.JwProgramDetailsRepositoryImpl
import com.quarenix.onlymovies.us.data.repository.impl.ProgramFinderRepositoryImpl
import com.quarenix.onlymovies.us.data.repository.impl.ProgramRepositoryImpl
import com.quarenix.onlymovies.us.data.repository.impl.TvProgramRepositoryImpl
import com.quarenix.onlymovies.us.data.repository.impl.TheaterRepositoryImpl
import com.quarenix.onlymovies.us.data.repository.impl.TvProgramDetailsRepositoryImpl
import com.quarenix.onlymovies.us.experiments.firebase.FirebaseExperimentConfig
import com.quarenix.onlymovies.us.tracking.EventSink
import com.quarenix.onlymovies.us.tracking.RemoteConfigProvider
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Each getter returns a shared dependency.
 */
interface AppComponent {
    /**
     * ServiceLocator backs each getter with a field built at construction, so these calls never
     * create new objects.
     */
    fun getChannelRepository() : TvChannelRepository
    fun getTvProgramRepository() : TvProgramRepository
    fun getFAListingRepository(): FAListingRepository
    /**
     * This getter, getJWProgramDetailsRepository and getFAProgramDetailsRepository all return
     * ProgramDetailsRepository, so implementations may hand back the same instance or different
     * ones.
     */
    fun getTvProgramDetailsRepository(): ProgramDetailsRepository
    fun getJWProgramDetailsRepository(): ProgramDetailsRepository
    fun getFinderRepository(): JWRepository
    fun getFAProgramDetailsRepository(): ProgramDetailsRepository
    fun getFATheaterRepository(): FATheaterRepository
    fun getBookmarkRepository(): BookmarkRepository
    /**
     * Star-projected, so an implementation can return a cache with any key and value types;
     * ServiceLocator returns its DataCache.
     */
    fun getCacheManager(): CacheManager<*,*>
    /**
     * This getter and getContentRepository return DAO-layer types, which ServiceLocator fills with
     * DAOs directly instead of with a repository.
     */
    fun getTheaterRepository(): TheaterRepository
    fun getContentRepository(): ContentRepository
    fun getTracker(): EventSink
    fun getRemoteConfig(): RemoteConfigProvider
    /**
     * Returns the shared Picasso instance.
     */
    fun getImageLoader(): Picasso
}

/**
 * Builds the app's clients, DAOs and repositories once, at application start. Each client's scheme
 * and host come from a system property ("hosts.website", "hosts.titles", "hosts.tv") that defaults
 * to the real host.
 */
class ServiceLocator(app: Application) : AppComponent {

    /**
     * One pool of four threads is shared by every repository and the Room database, so a fifth
     * concurrent task queues until a thread frees up.
     */
    private val ioExecutor: Executor = Executors.newFixedThreadPool(4)
    /**
     * The same instance is passed to gridDao and returned by getCacheManager.
     */
    private val dataCache = DataCache(app)

    private val websiteClient = host("hosts.website", "https://www.filmaffinity.com/us").let { FilmAffinityClient(it.first, it.second) }
    private val titlesClient = host("hosts.titles", "https://apis.justwatch.com").let { JustWatchClient(it.first, it.second) }
    private val tvClient = host("hosts.tv", "https://tvlistings.gracenote.com").let { TvListingsClient(it.first, it.second) }

    /**
     * gridDao is shared by channelRepository and tvProgramRepository, and tvDetailsDao is shared
     * by tvProgramRepository and tvDetailsRepository.
     */
    private val gridDao = MovistarChannelsDao.create(app, tvClient, dataCache)
    private val tvDetailsDao = MovistarProgramDetailsDao.create(tvClient)
    /**
     * faDao feeds both faDetailsRepository and faListingRepository.
     */
    private val faDao = FAListingDaoImpl.getInstance(websiteClient)
    private val theaterDao = TheaterDaoImpl.getInstance(app, websiteClient)
    /**
     * jwDao backs jwDetailsRepository and finderRepository, and it is also returned by
     * getContentRepository.
     */
    private val jwDao = JustWatchRepository.getInstance(app, titlesClient)

    /**
     * Each initializer below reads the DAOs and ioExecutor declared above it, so the order of
     * these declarations must be kept.
     */
    private val channelRepository = ChannelRepositoryImpl.getInstance(app, gridDao, ioExecutor)
    private val tvProgramRepository = TvProgramRepositoryImpl.getInstance(app, gridDao, tvDetailsDao, ioExecutor)
    private val tvDetailsRepository = TvProgramDetailsRepositoryImpl.getInstance(app, tvDetailsDao, ioExecutor)
    private val jwDetailsRepository = JwProgramDetailsRepositoryImpl.getInstance(app, jwDao, ioExecutor)
    private val faDetailsRepository = ProgramRepositoryImpl.getInstance(app, faDao, ioExecutor)
    private val faListingRepository = FARepositoryImpl.getInstance(faDao, ioExecutor)
    private val theaterRepository = TheaterRepositoryImpl.getInstance(theaterDao, ioExecutor)
    private val finderRepository = ProgramFinderRepositoryImpl.getInstance(jwDao, ioExecutor)
    /**
     * Unlike the other repositories, this one is built with its constructor around the Room
     * bookmark DAO, and the database also receives ioExecutor.
     */
    private val bookmarkRepository = BookmarkRepositoryImpl(AppDataBase.getDatabase(app, ioExecutor).bookmarkDao())

    private val eventSink = LogEventSink()
    /**
     * Constructing this object does not call fetchConfig, so getConfig yields the XML defaults or
     * previously activated values until someone calls it.
     */
    private val experimentConfig = FirebaseExperimentConfig()
    /**
     * Picasso downloads through its own OkHttpClient, separate from the API clients above.
     */
    private val picasso = Picasso.Builder(app).downloader(OkHttp3Downloader(OkHttpClient())).build()

    override fun getChannelRepository(): TvChannelRepository = channelRepository
    override fun getTvProgramRepository(): TvProgramRepository = tvProgramRepository
    override fun getFAListingRepository(): FAListingRepository = faListingRepository
    override fun getTvProgramDetailsRepository(): ProgramDetailsRepository = tvDetailsRepository
    override fun getJWProgramDetailsRepository(): ProgramDetailsRepository = jwDetailsRepository
    override fun getFinderRepository(): JWRepository = finderRepository
    override fun getFAProgramDetailsRepository(): ProgramDetailsRepository = faDetailsRepository
    override fun getFATheaterRepository(): FATheaterRepository = theaterRepository
    override fun getBookmarkRepository(): BookmarkRepository = bookmarkRepository
    /**
     * The return type is inferred as DataCache, which is narrower than the interface's
     * CacheManager<*,*>.
     */
    override fun getCacheManager() = dataCache
    /**
     * Returns theaterDao itself, not theaterRepository, which is exposed only as
     * FATheaterRepository.
     */
    override fun getTheaterRepository(): TheaterRepository = theaterDao
    override fun getContentRepository(): ContentRepository = jwDao
    override fun getTracker(): EventSink = eventSink
    override fun getRemoteConfig(): RemoteConfigProvider = experimentConfig
    override fun getImageLoader(): Picasso = picasso

    /**
     * Splits a setting such as "https://www.filmaffinity.com/us" into its scheme and its authority,
     * which may carry a port and a path prefix.
     */
    private fun host(setting: String, realHost: String): Pair<Scheme, String> =
        System.getProperty(setting, realHost).split("://", limit = 2).let {
            // "https" is upper-cased to match Scheme.HTTPS; a setting without "://" leaves one
            // element, so it[1] throws, and an unknown scheme makes valueOf throw
            // IllegalArgumentException.
            Pair(Scheme.valueOf(it[0].uppercase()), it[1])
        }
}
