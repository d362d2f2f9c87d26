/*
 * Stores an ErrorType<Exception> and an Executor from its constructor and declares nothing else.
 */
package com.quarenix.onlymovies.us.data.dao.impl

import com.quarenix.cscore.http.ErrorType
import java.util.concurrent.Executor

class ImageDownloadManager(
    private val imageDownloader: ErrorType<Exception>,
    private val executor: Executor
)
