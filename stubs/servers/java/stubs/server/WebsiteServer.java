// Stand-in for the movie website that FilmAffinityClient reads (HTML pages), built from website.json.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Pages live under "/us", as on the real host, so the site client's authority is
 * {@code authority() + "/us"}, e.g. "127.0.0.1:PORT/us" with Scheme.HTTP. Release dates are
 * today plus each film's "release" days; showtimes fall on today (day 0) and tomorrow (day 1).
 */
public class WebsiteServer extends LocalServer {

    static class Data { List<State> states; List<Theater> theaters; List<Film> films; }
    static class State { String code, name; }
    static class Theater { String id, state, city, name, address, website; List<Show> shows; }
    static class Show { String film, format; List<String> times; List<Integer> days = List.of(0, 1); }
    static class Film {
        String id, title, country, director, synopsis, trailer;
        int release, runtime;
        double rating;
        List<String> listings, screenwriters, music, cinematography, producers, cast, genres;
    }

    private static final Pattern FILM = Pattern.compile("/us/film(\\w+)\\.html");
    private static final Pattern POSTER = Pattern.compile("/us/imgs/movies/(\\w+)-m(small|med)\\.jpg");
    private static final DateTimeFormatter DAY_LABEL = DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US);

    private final Data data = load("/website.json", Data.class);

    public WebsiteServer() {
        super("text/html");
    }

    @Override
    protected String answer(String method, String path, Map<String, String> params, HttpExchange exchange) {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/us";
        Matcher film = FILM.matcher(path);
        if (film.matches()) return filmPage(film(film.group(1)), base);
        switch (path) {
            case "/us/rdcat.php": return listing(params.get("id"), Comparator.comparingInt(
                    f -> params.get("id").startsWith("upc_") ? f.release : -f.release), base);
            case "/us/countcat.php": return listing(params.get("id"), Comparator.comparingDouble(f -> -f.rating), base);
            case "/us/evideos.php": return trailerPage(film(params.get("movie_id")));
            case "/us/theaters.php": return theatersPage(params.get("state"));
            case "/us/theater-showtimes.php": return theaterSchedule(theater(params.get("id")), base);
            case "/us/movie-showtimes.php": return movieSchedule(film(params.get("id")), params.get("state"), base);
            default: return null;
        }
    }

    /** A film's poster: one solid colour, its hue taken from the film's title; "mmed" is twice the size of "msmall". */
    @Override
    protected byte[] image(String path) {
        Matcher poster = POSTER.matcher(path);
        Film f = poster.matches() ? film(poster.group(1)) : null;
        if (f == null) return null;
        int scale = poster.group(2).equals("med") ? 2 : 1;
        BufferedImage image = new BufferedImage(100 * scale, 140 * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(f.title.hashCode(), 360) / 360f, 0.9f, 0.75f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return jpeg.toByteArray();
    }

    private String listing(String id, Comparator<Film> order, String base) {
        List<Film> films = data.films.stream().filter(f -> f.listings.contains(id)).sorted(order).collect(Collectors.toList());
        if (films.isEmpty()) return null;
        SimpleDateFormat spanish = new SimpleDateFormat("d 'de' MMMM 'de' yyyy", new Locale("es", "ES"));
        StringBuilder b = new StringBuilder("<html><body><div class=\"top-movies\">");
        for (Film f : films) {
            b.append("<div class=\"top-movie\"><div class=\"movie-card\" data-movie-id=\"").append(f.id).append("\">")
             .append("<div class=\"mc-left\"><div class=\"mc-poster\"><a href=\"").append(base).append("/film").append(f.id)
             .append(".html\"><img src=\"").append(poster(base, f)).append("\"></a></div></div>")
             .append("<div class=\"mc-right\"><h3><a href=\"").append(base).append("/film").append(f.id).append(".html\" title=\"")
             .append(esc(f.title)).append("\">").append(esc(f.title)).append("</a></h3>")
             .append("<span class=\"date\">").append(spanish.format(toDate(release(f)))).append("</span>")
             .append("<div class=\"duration\">").append(f.runtime).append(" min.</div>")
             .append("<div class=\"avg-rating\">").append(String.format(Locale.US, "%.1f", f.rating).replace('.', ',')).append("</div>")
             .append("<a class=\"mc-action youtube\" data-code=\"").append(esc(iframe(f))).append("\">Trailer</a>")
             .append("</div></div></div>");
        }
        return b.append("</div></body></html>").toString();
    }

    private String filmPage(Film f, String base) {
        if (f == null) return null;
        return "<html><body><h1 id=\"main-title\"><span itemprop=\"name\">" + esc(f.title) + "</span></h1>"
                + "<div class=\"z-movie\"><div id=\"movie-main-image-container\"><a href=\"#\"><img src=\""
                + poster(base, f).replace("msmall", "mmed") + "\"></a></div>"
                + "<div id=\"movie-rat-avg\" content=\"" + f.rating + "\">" + String.valueOf(f.rating).replace('.', ',') + "</div>"
                + "<dl class=\"movie-info\"><dt>Original title</dt><dd>" + esc(f.title) + "</dd>"
                + "<dt>Year</dt><dd>" + release(f).getYear() + "</dd>"
                + "<dt>Running time</dt><dd>" + f.runtime + " min.</dd>"
                + "<dt>Country</dt><dd>" + esc(f.country) + "</dd>"
                + "<dt>Director</dt><dd><span itemprop=\"director\"><a href=\"#\" title=\"" + esc(f.director) + "\">"
                + esc(f.director) + "</a></span></dd>"
                + "<dt>Screenwriter</dt><dd>" + names(f.screenwriters) + "</dd>"
                + "<dt>Music</dt><dd>" + names(f.music) + "</dd>"
                + "<dt>Cinematography</dt><dd>" + names(f.cinematography) + "</dd>"
                + "<dt>Cast</dt><dd>" + f.cast.stream().map(n -> "<span class=\"cast\"><a href=\"#\"><span itemprop=\"name\">"
                        + esc(n) + "</span></a></span>").collect(Collectors.joining(", ")) + "</dd>"
                + "<dt>Producer</dt><dd>" + names(f.producers) + "</dd>"
                + "<dt>Genre</dt><dd>" + f.genres.stream().map(g -> "<span itemprop=\"genre\"><a href=\"#\">" + esc(g)
                        + "</a></span>").collect(Collectors.joining(" | ")) + "</dd>"
                + "<dt>Synopsis</dt><dd>" + esc(f.synopsis) + " (FILMAFFINITY)</dd></dl></div></body></html>";
    }

    private String trailerPage(Film f) {
        return f == null ? null : "<html><body><div class=\"video\">" + iframe(f) + "</div></body></html>";
    }

    private String theatersPage(String stateCode) {
        StringBuilder b = new StringBuilder("<html><body><ul class=\"states\">");
        for (State s : data.states) {
            b.append("<li><a href=\"theaters.php?state=").append(s.code).append("\" data-state-code=\"").append(s.code)
             .append("\"><span>").append(esc(s.name)).append("</span></a></li>");
        }
        b.append("</ul>");
        Map<String, List<Theater>> cities = new LinkedHashMap<>();
        data.theaters.stream().filter(t -> t.state.equals(stateCode))
                .forEach(t -> cities.computeIfAbsent(t.city, c -> new ArrayList<>()).add(t));
        cities.forEach((city, theaters) -> {
            b.append("<div class=\"city-group\"><div class=\"city\">").append(esc(city)).append("</div><ul>");
            for (Theater t : theaters) {
                b.append("<li data-theater-id=\"").append(t.id).append("\"><a class=\"theater-data\" href=\"theater-showtimes.php?id=")
                 .append(t.id).append("\" title=\"").append(esc(t.name)).append("\">").append(esc(t.name))
                 .append("<em>").append(esc(t.address)).append("</em></a></li>");
            }
            b.append("</ul></div>");
        });
        return b.append("</body></html>").toString();
    }

    private String theaterSchedule(Theater t, String base) {
        if (t == null) return null;
        StringBuilder b = new StringBuilder("<html><body><div class=\"th-data\"><ul><li>").append(esc(t.address))
                .append("</li></ul><ul><li>Web oficial: <a href=\"").append(esc(t.website)).append("\">").append(esc(t.website))
                .append("</a></li></ul></div>");
        t.shows.stream().map(s -> film(s.film)).distinct().forEach(f -> {
            b.append("<div class=\"movie\"><div class=\"mc\"><div class=\"mc-poster\"><img src=\"").append(poster(base, f))
             .append("\"></div><div class=\"mc-title\">").append(esc(f.title)).append("</div></div>");
            t.shows.stream().filter(s -> s.film.equals(f.id)).forEach(s -> showtimes(b, t, s, base));
            b.append("</div>");
        });
        return b.append("</body></html>").toString();
    }

    private String movieSchedule(Film f, String stateCode, String base) {
        if (f == null || data.states.stream().noneMatch(s -> s.code.equals(stateCode))) return null;
        StringBuilder b = new StringBuilder("<html><body>");
        for (Theater t : data.theaters) {
            if (!t.state.equals(stateCode) || t.shows.stream().noneMatch(s -> s.film.equals(f.id))) continue;
            b.append("<div class=\"theater\" id=\"").append(t.id).append("\"><div class=\"th-name\">").append(esc(t.name)).append("</div>");
            t.shows.stream().filter(s -> s.film.equals(f.id)).forEach(s -> showtimes(b, t, s, base));
            b.append("</div>");
        }
        return b.append("</body></html>").toString();
    }

    /** One div.movie-showtimes-n block: the format, then each of the show's days with its session links. */
    private void showtimes(StringBuilder b, Theater t, Show s, String base) {
        b.append("<div class=\"movie-showtimes-n\" data-m-id=\"").append(s.film).append("\"><div class=\"mv-title\">")
         .append(esc(s.format)).append("</div><ul class=\"sessions\">");
        for (int day : s.days) {
            LocalDate date = LocalDate.now().plusDays(day);
            b.append("<li data-sess-date=\"").append(date).append("\"><div class=\"sess-date\">").append(date.format(DAY_LABEL))
             .append("</div><ul>");
            for (String time : s.times) {
                b.append("<li><a href=\"").append(base).append("/tickets.php?theater=").append(t.id).append("&amp;movie=")
                 .append(s.film).append("&amp;date=").append(date).append("&amp;time=")
                 .append(URLEncoder.encode(time, StandardCharsets.UTF_8)).append("\">").append(esc(time)).append("</a></li>");
            }
            b.append("</ul></li>");
        }
        b.append("</ul></div>");
    }

    private Film film(String id) {
        return data.films.stream().filter(f -> f.id.equals(id)).findFirst().orElse(null);
    }

    private Theater theater(String id) {
        return data.theaters.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
    }

    private static LocalDate release(Film f) {
        return LocalDate.now().plusDays(f.release);
    }

    private static Date toDate(LocalDate d) {
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static String poster(String base, Film f) {
        return base + "/imgs/movies/" + f.id + "-msmall.jpg";
    }

    private static String iframe(Film f) {
        return "<iframe width=\"560\" height=\"315\" src=\"https://www.youtube.com/embed/" + f.trailer + "\" allowfullscreen></iframe>";
    }

    private static String names(List<String> people) {
        return people.stream().map(n -> "<span class=\"nb\"><span>" + esc(n) + "</span></span>").collect(Collectors.joining(", "));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
