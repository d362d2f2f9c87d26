/*
 * Contract for loading catalogue data (providers, popular programs and program details) and for
 * persisting the finder's filter request. The provider fetches report through a TaskCallback,
 * while the other lookups return their results directly to the caller.
 */
package com.quarenix.onlymovies.us.data.dao;

import com.quarenix.cscore.async.TaskCallback;
import com.quarenix.onlymovies.us.data.model.jw.JWProgram;
import com.quarenix.onlymovies.us.data.model.jw.JWProgramDetails;
import com.quarenix.onlymovies.us.data.model.jw.JWRequest;
import com.quarenix.onlymovies.us.data.model.jw.Provider;

import java.util.List;

public interface ContentRepository {

    void fetchProviders(TaskCallback<List<Provider>, Exception> callback);

    void fetchProvider(String id, TaskCallback<Provider, Exception> callback);

    List<JWProgram> getPopularPrograms(JWRequest request);

    JWProgramDetails getProgramDetails(JWProgram program);

    List<Provider> getProviders();

    JWRequest restoreCurrentFilters();

    /**
     * Persists the filters so that a later restoreCurrentFilters call can restore them.
     */
    void saveRequest(JWRequest request);
}
