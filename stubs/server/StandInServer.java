/*
 * Stand-in for the library's servers, which can't be had here (JDK only, not part of the app).
 * Start it from the repository root: java stubs/server/StandInServer.java [port]
 * The port defaults to 8765, the one in the app's string resource server_url.
 *
 * /rejestruj, /wyrejestruj  the licence server: this stand-in always refuses ("odmowa").
 * /szczegoly?pz=CODE        the catalogue: the reply for the copy whose inventory number is CODE,
 *                           computed from katalog.tsv; 404 for an unknown code.
 * /okladki/FILE             a cover image from this folder.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StandInServer {

    static final Path DIR = Paths.get("stubs", "server");
    // Columns of katalog.tsv, one row a copy.
    static final int NR_INW = 0, TYTUL = 1, PODTYTUL = 2, AUTOR = 3, OPIS = 4, OKLADKA = 5, SERIA = 6,
            NUMER = 7, DOWOLNIE_CZY_KOLEJNO = 8, PLACOWKA = 9, SYGNATURA = 10, DOSTEP = 11, CZYTELNIK = 12;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Stand-in server on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/rejestruj", StandInServer::refuse);
        server.createContext("/wyrejestruj", StandInServer::refuse);
        server.createContext("/szczegoly", exchange -> {
            String json = details(query(exchange, "pz"), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/okladki/");
            reply(exchange, json == null ? 404 : 200, "application/json; charset=utf-8",
                    json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/okladki/", exchange -> {
            Path file = DIR.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            boolean found = Files.isRegularFile(file);
            reply(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file) : new byte[0]);
        });
        server.start();
        return server;
    }

    static void refuse(HttpExchange exchange) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", "{\"wykonanaoperacja\":\"odmowa\"}".getBytes(StandardCharsets.UTF_8));
    }

    /** The series form when the copy's book is in a series, else the author form; null when no copy has that number. */
    static String details(String pz, String covers) throws IOException {
        List<String[]> rows = Files.readAllLines(DIR.resolve("katalog.tsv"), StandardCharsets.UTF_8).stream()
                .skip(1).map(line -> line.split("\t", -1)).collect(Collectors.toList());
        String[] copy = rows.stream().filter(row -> row[NR_INW].equals(pz)).findFirst().orElse(null);
        if (copy == null) return null;

        StringBuilder sb = new StringBuilder("{");
        if (!copy[SERIA].isEmpty()) {
            sb.append("\"nazwaserii\":").append(q(copy[SERIA]))
                    .append(",\"dowolnieczykolejno\":").append(q(copy[DOWOLNIE_CZY_KOLEJNO])).append(",\"tomyserii\":[");
            Map<String, List<String[]>> volumes = group(rows, row -> row[SERIA].equals(copy[SERIA]), NUMER,
                    new TreeMap<>(Comparator.comparingInt(Integer::parseInt)));
            for (List<String[]> copies : volumes.values()) {
                sb.append("{\"numer\":").append(q(copies.get(0)[NUMER])).append(',').append(book("tytultomu", copies, covers)).append("},");
            }
        } else {
            sb.append("\"autor\":").append(q(copy[AUTOR])).append(",\"ksiazki\":[");
            for (List<String[]> copies : group(rows, row -> row[AUTOR].equals(copy[AUTOR]), TYTUL, new LinkedHashMap<>()).values()) {
                sb.append('{').append(book("tytul", copies, covers)).append("},");
            }
        }
        sb.setLength(sb.length() - 1);
        return sb.append("]}").toString();
    }

    static Map<String, List<String[]>> group(List<String[]> rows, Predicate<String[]> filter, int column, Map<String, List<String[]>> into) {
        return rows.stream().filter(filter).collect(Collectors.groupingBy(row -> row[column], () -> into, Collectors.toList()));
    }

    /** A book's fields, without braces: title, subtitle, description, cover and every copy's availability. */
    static String book(String titleKey, List<String[]> copies, String covers) {
        String[] b = copies.get(0);
        StringBuilder sb = new StringBuilder().append(q(titleKey)).append(':').append(q(b[TYTUL]))
                .append(",\"podtytul\":").append(q(b[PODTYTUL])).append(",\"opis\":").append(q(b[OPIS]))
                .append(",\"okladka\":").append(q(covers + b[OKLADKA])).append(",\"dostepnosc\":[");
        for (String[] c : copies) {
            sb.append("{\"placowka\":").append(q(c[PLACOWKA])).append(",\"nr_inw\":").append(q(c[NR_INW]))
                    .append(",\"sygnatura\":").append(q(c[SYGNATURA])).append(",\"dostep\":").append(q(c[DOSTEP]))
                    .append(",\"czytelnik\":").append(q(c[CZYTELNIK])).append("},");
        }
        sb.setLength(sb.length() - 1);
        return sb.append(']').toString();
    }

    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
