// Stand-in for the TV listings JSON API that TvListingsClient reads, built from tvlistings.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves at the root, as the real host does, so the client's authority is {@code authority()}
 * ("127.0.0.1:PORT") with Scheme.HTTP. Each channel's schedule is a list of "HH:mm key" slots in
 * the headend's own time zone, repeated every day; a slot runs until the next one starts.
 */
public class TvListingsServer extends LocalServer {

    static class Data { List<Headend> headends; List<Program> programs; List<Channel> channels; }
    static class Headend { String id, postalCode, zone; }
    static class Program {
        String key, id, seriesId, type, title, releaseYear, shortDesc, description, rating, image, background;
        int runtime;
        List<String> genres;
        List<List<String>> cast, crew;
    }
    static class Channel { String callSign, channelId; int channelNo; List<String> schedule; }

    private static final DateTimeFormatter ISO_MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmX");

    private final Data data = load("/tvlistings.json", Data.class);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public TvListingsServer() {
        super("application/json");
    }

    @Override
    protected String answer(String method, String path, Map<String, String> params, HttpExchange exchange) {
        if (method.equals("GET") && path.equals("/api/grid")) {
            Headend headend = data.headends.stream().filter(h -> h.id.equals(params.get("headendId"))
                    && h.postalCode.equals(params.get("postalCode"))).findFirst().orElse(null);
            if (headend == null || params.get("time") == null) return null;
            long from = Long.parseLong(params.get("time"));
            int hours = params.get("timespan") == null ? 3 : Integer.parseInt(params.get("timespan"));
            return grid(headend, Instant.ofEpochSecond(from), hours, exchange.getRequestHeaders().getFirst("Host"));
        }
        if (method.equals("POST") && path.equals("/api/program/overviewDetails")) {
            return data.programs.stream().filter(p -> p.seriesId.equals(params.get("programSeriesID")))
                    .findFirst().map(this::details).orElse(null);
        }
        return null;
    }

    /** Every channel, each with the events of its day schedule that overlap [from, from + hours). */
    private String grid(Headend headend, Instant from, int hours, String host) {
        Instant until = from.plusSeconds(hours * 3600L);
        ZoneId zone = ZoneId.of(headend.zone);
        List<Map<String, Object>> channels = new ArrayList<>();
        // Every headend gets the same channels here, whereas on the real service the lineup
        // depends on the headend.
        for (Channel c : data.channels) {
            List<Map<String, Object>> events = new ArrayList<>();
            for (LocalDate day = LocalDate.ofInstant(from, zone).minusDays(1);
                 !day.isAfter(LocalDate.ofInstant(until, zone)); day = day.plusDays(1)) {
                for (int i = 0; i < c.schedule.size(); i++) {
                    ZonedDateTime start = slotStart(day, c.schedule.get(i), zone);
                    ZonedDateTime end = i + 1 < c.schedule.size() ? slotStart(day, c.schedule.get(i + 1), zone)
                            : slotStart(day.plusDays(1), c.schedule.get(0), zone);
                    if (start.toInstant().isBefore(until) && end.toInstant().isAfter(from)) {
                        events.add(event(program(c.schedule.get(i).split(" ")[1]), start, end));
                    }
                }
            }
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("callSign", c.callSign);
            channel.put("channelId", c.channelId);
            channel.put("channelNo", c.channelNo);
            // This server has no /logos path, so this link is answered with 404. The real service
            // serves a logo image there.
            channel.put("thumbnail", "//" + host + "/logos/" + c.callSign.toLowerCase() + ".png");
            channel.put("events", events);
            channels.add(channel);
        }
        return gson.toJson(Map.of("channels", channels));
    }

    private Map<String, Object> event(Program p, ZonedDateTime start, ZonedDateTime end) {
        Map<String, Object> program = new LinkedHashMap<>();
        program.put("id", p.id);
        program.put("title", p.title);
        program.put("releaseYear", p.releaseYear);
        program.put("shortDesc", p.shortDesc);
        program.put("seriesId", p.seriesId);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("startTime", ISO_MINUTES.format(start.withZoneSameInstant(ZoneOffset.UTC)));
        e.put("endTime", ISO_MINUTES.format(end.withZoneSameInstant(ZoneOffset.UTC)));
        e.put("duration", (int) Duration.between(start, end).toMinutes());
        e.put("thumbnail", p.image);
        e.put("txtSection", p.type.equals("movie") ? "Movie" : "Series");
        e.put("rating", p.rating);
        e.put("filter", List.of(p.type.equals("movie") ? "filter-movie" : "filter-series"));
        e.put("program", program);
        return e;
    }

    private String details(Program p) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("seriesTitle", p.title);
        d.put("seriesDescription", p.description);
        d.put("seriesImage", p.image);
        d.put("seriesGenres", String.join("|", p.genres));
        d.put("backgroundImage", p.background);
        d.put("duration", p.runtime);
        d.put("overviewTab", Map.of("cast", members(p, p.cast, "cast"), "crew", members(p, p.crew, "crew")));
        List<Map<String, Object>> upcoming = new ArrayList<>();
        for (Channel c : data.channels) {
            for (String slot : c.schedule) {
                if (!slot.split(" ")[1].equals(p.key)) continue;
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("displayRating", p.rating);
                u.put("releaseYear", p.releaseYear);
                u.put("programGenres", String.join("|", p.genres));
                u.put("callSign", c.callSign);
                u.put("localTime", slot.split(" ")[0]);
                upcoming.add(u);
            }
        }
        d.put("upcomingEpisodeTab", upcoming);
        return gson.toJson(d);
    }

    /** Cast entries are [name, character]; crew entries are [name, role]. */
    private static List<Map<String, Object>> members(Program p, List<List<String>> people, String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < people.size(); i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", people.get(i).get(0));
            m.put("characterName", type.equals("cast") ? people.get(i).get(1) : "");
            m.put("role", type.equals("cast") ? "Actor" : people.get(i).get(1));
            m.put("type", type);
            // Ids are built from the series id here, so the first cast member of series SH1 gets
            // "pSH1_a1" and the first crew member gets "pSH1_r1". Real asset ids are not formed
            // this way.
            m.put("assetId", "p" + p.seriesId + "_" + type.charAt(1) + (i + 1));
            m.put("priority", i + 1);
            list.add(m);
        }
        return list;
    }

    private Program program(String key) {
        return data.programs.stream().filter(p -> p.key.equals(key)).findFirst().orElseThrow();
    }

    private static ZonedDateTime slotStart(LocalDate day, String slot, ZoneId zone) {
        return ZonedDateTime.of(day, LocalTime.parse(slot.split(" ")[0]), zone);
    }
}
