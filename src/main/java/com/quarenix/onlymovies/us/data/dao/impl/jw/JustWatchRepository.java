/*
 * Implements ContentRepository against an injected HttpService by building request paths,
 * attaching JSON stream readers with the matching converters and casting the executed result. The
 * callback variants run a Task through ThreadManager.execute, and the outcome goes to the
 * TaskCallback; the direct getters run on the caller's thread. Every provider load caches the list
 * in a field that fetchProvider reuses. Filter requests round-trip through Gson as JSON under one
 * key in the default shared preferences.
 */
package com.quarenix.onlymovies.us.data.dao.impl.jw;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quarenix.cscore.async.Task;
import com.quarenix.cscore.async.TaskCallback;
import com.quarenix.cscore.async.ThreadManager;
import com.quarenix.cscore.http.HttpRequest;
import com.quarenix.cscore.http.HttpService;
import com.quarenix.cscore.json.JsonStreamReader;
import com.quarenix.onlymovies.us.data.dao.ContentRepository;
import com.quarenix.onlymovies.us.data.dao.parser.json.JWProgramDetailsConverter;
import com.quarenix.onlymovies.us.data.dao.parser.json.JWProgramListConverter;
import com.quarenix.onlymovies.us.data.dao.parser.json.JWProviderListConverter;
import com.quarenix.onlymovies.us.data.model.jw.JWProgram;
import com.quarenix.onlymovies.us.data.model.jw.JWProgramDetails;
import com.quarenix.onlymovies.us.data.model.jw.JWRequest;
import com.quarenix.onlymovies.us.data.model.jw.Provider;
import com.quarenix.onlymovies.us.data.model.jw.ProviderType;
import com.google.gson.Gson;

import java.util.List;

public class JustWatchRepository extends ThreadManager implements ContentRepository {

    private static JustWatchRepository instance;

    /**
     * Lazily built singleton; once it exists, the context and service passed to later calls are
     * ignored.
     */
    public static JustWatchRepository getInstance(Context context, HttpService justWatchService) {
        if (instance == null) {
            instance = new JustWatchRepository(context, justWatchService);
        }
        return instance;
    }

    private final Context context;
    private final HttpService client;
    /**
     * Null until the first provider load; every loadProviders call replaces it, and fetchProvider
     * reuses it.
     */
    private List<Provider> cachedProviders;

    private JustWatchRepository(Context context, HttpService justWatchService) {
        this.context = context;
        this.client = justWatchService;
    }

    @Override
    public List<JWProgram> getPopularPrograms(JWRequest jwRequest) {
        HttpRequest.Builder builder = client.newRequest();
        builder.path("/content/titles/en_US/popular");
        Gson gson = new Gson();
        // The whole request is serialised by Gson and sent as the body query parameter rather than
        // as a request body.
        builder.query("body", gson.toJson(jwRequest));
        builder.responseReader(new JsonStreamReader(new JWProgramListConverter()));
        // The cast relies on JWProgramListConverter yielding the list that execute returns.
        return (List<JWProgram>) client.execute(builder.build());
    }

    @Override
    public void fetchProviders(TaskCallback<List<Provider>, Exception> callback) {
        // Runs the provider load as a Task on ThreadManager, which hands the outcome to the
        // callback.
        execute(new Task() {
            @Override
            public Object call() {
                return loadAll();
            }

            public List<Provider> loadAll() {
                return loadProviders();
            }
        }, callback);
    }

    @Override
    public List<Provider> getProviders() {
        return loadProviders();
    }

    private List<Provider> loadProviders() {
        HttpRequest.Builder request = client.newRequest();
        request.path("/content/providers/locale/en_US");
        request.responseReader(new JsonStreamReader(new JWProviderListConverter()));
        cachedProviders = (List<Provider>) client.execute(request.build());
        return cachedProviders;
    }

    @Override
    public void fetchProvider(String id, TaskCallback<Provider, Exception> callback) {
        execute(new Task() {
            @Override
            public Object call() {
                return find();
            }

            public Provider find() {
                try {
                    // Loads only when nothing is cached, so a list from an earlier load is reused
                    // as it is.
                    if (cachedProviders == null) {
                        cachedProviders = loadProviders();
                    }
                    for (Provider p : cachedProviders) {
                        // A provider matches only if its id equals the argument and its short name
                        // equals one of the eight ProviderType titles; an id match with any other
                        // short name is skipped.
                        if (p.getId().equals(id) && (p.getShortName().equals(ProviderType.AMAZON.getTitle())
                                || p.getShortName().equals(ProviderType.HBO_MAX.getTitle())
                                || p.getShortName().equals(ProviderType.HBO_NOW.getTitle())
                                || p.getShortName().equals(ProviderType.HBO_GO.getTitle())
                                || p.getShortName().equals(ProviderType.DISNEY_PLUS.getTitle())
                                || p.getShortName().equals(ProviderType.APPLE_TV.getTitle())
                                || p.getShortName().equals(ProviderType.HULU.getTitle())
                                || p.getShortName().equals(ProviderType.NETFLIX.getTitle())
                        )) {
                            return p;
                        }
                    }
                    // Reaching here means no provider matched. This exception, and any failure
                    // from loadProviders, leaves find as the original throwable, so the Task fails
                    // with it.
                    throw new Exception("Provider not found");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            // Rethrows a checked exception unchanged without declaring it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, callback);
    }

    @Override
    public JWProgramDetails getProgramDetails(JWProgram program) {
        HttpRequest.Builder builder = client.newRequest();
        // For example, a program whose type formats as movie with id 123 gives
        // /content/titles/movie/123/locale/en_US.
        builder.path(String.format("/content/titles/%1$s/%2$s/locale/en_US", program.getType(), program.getProgramId()));
        builder.responseReader(new JsonStreamReader(new JWProgramDetailsConverter()));
        return (JWProgramDetails) client.execute(builder.build());
    }

    @Override
    public JWRequest restoreCurrentFilters() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        JWRequest jwRequest;
        String filterSettings = preferences.getString("programFinderFilters", "");
        // A missing or empty setting and JSON that Gson fails to parse both fall back to
        // defaultRequest.
        if (TextUtils.isEmpty(filterSettings)) {
            jwRequest = defaultRequest();
        } else {
            try {
                jwRequest = gson.fromJson(filterSettings, JWRequest.class);
            } catch (Exception ex) {
                jwRequest = defaultRequest();
            }
        }
        // Page size is forced to 100 whatever was stored; the stored page and other filters are
        // kept.
        jwRequest.setPageSize(100);
        return jwRequest;
    }

    /**
     * Page 1, 100 per page and release years from 1900 on; other fields keep JWRequest's defaults.
     */
    final JWRequest defaultRequest() {
        JWRequest req = new JWRequest();
        req.setPage(1);
        req.setPageSize(100);
        req.setReleaseYearFrom(1900);
        return req;
    }

    @Override
    public void saveRequest(JWRequest request) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // The whole request, page included, replaces the previous value; apply writes to disk
        // asynchronously.
        String json = gson.toJson(request);
        preferences.edit()
                .putString("programFinderFilters", json)
                .apply();
    }
}
