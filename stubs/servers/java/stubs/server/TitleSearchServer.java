// Stand-in for the title-search JSON API that JustWatchClient reads, built from titles.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Serves at the root, as the real host does, so the client's authority is {@code authority()}
 * ("127.0.0.1:PORT") with Scheme.HTTP. Titles are listed in data order (most popular first).
 */
public class TitleSearchServer extends LocalServer {

    static class Data { List<Provider> providers; List<Title> titles; }
    static class Provider { int id; String short_name, technical_name, clear_name; }
    static class Title {
        int id, original_release_year, runtime;
        String object_type, title, original_title, original_language, short_description, age_certification, trailer;
        List<String> genres;
        List<Score> scoring;
        List<Offer> offers;
        List<Credit> credits;
    }
    static class Score { String provider_type; double value; }
    static class Offer { int provider_id; String monetization_type, url; }
    static class Credit { String role, name, character_name; }

    private static final Pattern DETAILS = Pattern.compile("/content/titles/(\\w+)/(\\d+)/locale/en_US");

    private final Data data = load("/titles.json", Data.class);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public TitleSearchServer() {
        super("application/json");
    }

    @Override
    protected String answer(String method, String path, Map<String, String> params, HttpExchange exchange) {
        if (path.equals("/content/providers/locale/en_US")) return providers();
        if (path.equals("/content/titles/en_US/popular")) return popular(params.get("body"));
        Matcher details = DETAILS.matcher(path);
        if (!details.matches()) return null;
        return data.titles.stream()
                .filter(t -> t.object_type.equals(details.group(1)) && String.valueOf(t.id).equals(details.group(2)))
                .findFirst().map(this::details).orElse(null);
    }

    private String providers() {
        return gson.toJson(data.providers.stream().map(p -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("technical_name", p.technical_name);
            m.put("short_name", p.short_name);
            m.put("clear_name", p.clear_name);
            // Icon numbers come from the provider id, so id 8 gives /icon/8007/{profile}. The real
            // API's icon numbers are not derived this way.
            m.put("icon_url", "/icon/" + (p.id * 1000 + 7) + "/{profile}");
            return m;
        }).collect(Collectors.toList()));
    }

    private String popular(String body) {
        JsonObject request = body == null ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        List<String> providers = strings(request, "providers");
        List<String> types = strings(request, "content_types");
        List<String> genres = strings(request, "genres");
        String query = has(request, "query") ? request.get("query").getAsString().toLowerCase(Locale.ROOT) : "";
        int yearFrom = has(request, "release_year_from") ? request.get("release_year_from").getAsInt() : 0;
        int yearUntil = has(request, "release_year_until") ? request.get("release_year_until").getAsInt() : 0;
        JsonObject scoring = has(request, "scoring_filter_types") ? request.getAsJsonObject("scoring_filter_types") : new JsonObject();

        List<Title> found = data.titles.stream()
                .filter(t -> t.title.toLowerCase(Locale.ROOT).contains(query))
                .filter(t -> providers.isEmpty() || t.offers.stream().anyMatch(o -> providers.contains(shortName(o.provider_id))))
                .filter(t -> types.isEmpty() || types.contains(t.object_type))
                .filter(t -> genres.isEmpty() || t.genres.stream().anyMatch(genres::contains))
                .filter(t -> yearFrom <= 0 || t.original_release_year >= yearFrom)
                .filter(t -> yearUntil <= 0 || t.original_release_year <= yearUntil)
                .filter(t -> scoring.entrySet().stream().allMatch(e -> scoreFits(t, e)))
                .collect(Collectors.toList());

        int page = Math.max(1, has(request, "page") ? request.get("page").getAsInt() : 1);
        int pageSize = has(request, "page_size") && request.get("page_size").getAsInt() > 0 ? request.get("page_size").getAsInt() : 30;
        List<Map<String, Object>> items = found.stream().skip((long) (page - 1) * pageSize).limit(pageSize)
                .map(this::summary).collect(Collectors.toList());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("page", page);
        answer.put("page_size", pageSize);
        answer.put("total_pages", (found.size() + pageSize - 1) / pageSize);
        answer.put("total_results", found.size());
        answer.put("items", items);
        return gson.toJson(answer);
    }

    /** A score filter {"min_scoring_value":N,"max_scoring_value":M} on one provider type; a max of 0 means none. */
    private static boolean scoreFits(Title t, Entry<String, JsonElement> filter) {
        JsonObject bounds = filter.getValue().getAsJsonObject();
        double min = has(bounds, "min_scoring_value") ? bounds.get("min_scoring_value").getAsDouble() : 0;
        double max = has(bounds, "max_scoring_value") ? bounds.get("max_scoring_value").getAsDouble() : 0;
        if (min <= 0 && max <= 0) return true;
        return t.scoring.stream().anyMatch(s -> s.provider_type.equals(filter.getKey())
                && s.value >= min && (max <= 0 || s.value <= max));
    }

    private Map<String, Object> summary(Title t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("title", t.title);
        m.put("full_path", fullPath(t));
        // Poster and backdrop numbers come from the title id, so id 12 gives /poster/123/{profile}
        // and /backdrop/125/{profile}. The real API serves its own image numbers.
        m.put("poster", "/poster/" + (t.id * 10 + 3) + "/{profile}");
        m.put("short_description", t.short_description);
        m.put("original_release_year", t.original_release_year);
        m.put("object_type", t.object_type);
        m.put("original_title", t.original_title != null ? t.original_title : t.title);
        m.put("original_language", t.original_language);
        m.put("age_certification", t.age_certification);
        m.put("scoring", t.scoring);
        return m;
    }

    private String details(Title t) {
        Map<String, Object> m = summary(t);
        m.put("backdrops", List.of(Map.of("backdrop_url", "/backdrop/" + (t.id * 10 + 5) + "/{profile}")));
        m.put("offers", t.offers.stream().map(o -> Map.of("provider_id", o.provider_id, "monetization_type",
                o.monetization_type, "urls", Map.of("standard_web", o.url))).collect(Collectors.toList()));
        m.put("clips", List.of(Map.of("type", "trailer", "provider", "youtube", "external_id", t.trailer, "name", "Official Trailer")));
        m.put("credits", t.credits);
        m.put("runtime", t.runtime);
        return gson.toJson(m);
    }

    private String shortName(int providerId) {
        return data.providers.stream().filter(p -> p.id == providerId).map(p -> p.short_name).findFirst().orElse(null);
    }

    private static String fullPath(Title t) {
        return "/us/" + (t.object_type.equals("show") ? "tv-show" : "movie") + "/"
                + t.title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (has(o, key)) o.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
        return list;
    }
}
