// Stand-in for the app's JSON backend, which can't be had. It answers every method the app sends
// (POST <BASE_URL>api with a "method" field) from its own data file, stubs/server/backend-data.json
// (override with -Dbackend.data=PATH). Every reply is computed from that file and the request.
package com.talrato.compassion.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendStub {

    /** Plain content methods: method name -> {key in the reply, top-level key in the data file}. */
    private static final Map<String, String[]> CONTENT = Map.of(
            "get_welcome", new String[]{"data", "welcome"},
            "get_leap", new String[]{"data", "leap"},
            "get_donation", new String[]{"donation_link", "donation_link"},
            "get_learning_resources", new String[]{"data", "learning_resources"},
            "get_writing_competition", new String[]{"data", "writing_competition"},
            "get_take_action", new String[]{"data", "take_action"});

    private static final String DEFAULT_DATA = "stubs/server/backend-data.json";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<JsonObject, JsonObject>> methods = new HashMap<>();
    private final HttpServer server;
    private final JsonObject db;

    private BackendStub(HttpServer server, JsonObject db) {
        this.server = server;
        this.db = db;
        methods.put("get_unique_beacons", req -> reply("beacon_success", "data", array("beacons")));
        methods.put("get_sensors_assets_data", this::sensorsAssetsData);
        methods.put("sensor_assigned", this::sensorAssigned);
        methods.put("get_photographers", this::photographers);
        CONTENT.forEach((method, keys) -> methods.put(method, req -> content(keys[0], keys[1])));
    }

    /** Loads the data file and serves {@code /api} on 127.0.0.1:port (0 = any free port). */
    public static BackendStub start(int port) {
        Path file = Paths.get(System.getProperty("backend.data", DEFAULT_DATA));
        try (Reader in = Files.newBufferedReader(file, UTF_8)) {
            JsonObject db = new JsonParser().parse(in).getAsJsonObject();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendStub stub = new BackendStub(server, db);
            server.createContext("/api", stub::handle);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException("backend stub: cannot start with " + file.toAbsolutePath(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Backend stub running at http://127.0.0.1:" + stub.port() + "/api");
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject answer;
        try {
            JsonElement request = parseStrict(exchange.getRequestBody());
            if (request == null) {
                code = 400;
                answer = status("invalid_json");
            } else {
                answer = answer(request.isJsonObject() ? request.getAsJsonObject() : new JsonObject());
            }
        } catch (RuntimeException e) {   // a bug or a malformed data file: say so instead of hanging up
            code = 500;
            answer = status("server_error");
            e.printStackTrace();
        }
        byte[] body = gson.toJson(answer).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The body as JSON, or null if it is empty or not (strict, complete) JSON. */
    private JsonElement parseStrict(InputStream body) {
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(body, UTF_8));
            JsonElement element = gson.getAdapter(JsonElement.class).read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT ? element : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    JsonObject answer(JsonObject request) {
        Function<JsonObject, JsonObject> method = methods.get(str(request, "method"));
        return method == null ? status("invalid_method") : method.apply(request);
    }

    // ---- methods -----------------------------------------------------------------------------

    /** Grid data: every exhibit on one of the listed sensors, in the order the sensors are listed. */
    private JsonObject sensorsAssetsData(JsonObject req) {
        JsonArray exhibits = new JsonArray();
        ids(str(req, "sensor_ids")).stream()
                .flatMap(sensor -> objects("exhibits").filter(e -> str(e, "sensor_id").equals(sensor)))
                .map(e -> pick(e, "exhibit_id", "sensor_id", "title", "image", "thumbnail_image"))
                .forEach(exhibits::add);
        JsonObject out = reply("assets_data_success", "exhibits_data", exhibits);
        out.add("campaigns_data", new JsonArray());
        return out;
    }

    /**
     * What is on a sensor. The exhibit named by exhibit_id wins; otherwise the first sensor in
     * sensor_id ("12, 15") that has something assigned; otherwise the beacon's sensor (uuid/major/minor).
     */
    private JsonObject sensorAssigned(JsonObject req) {
        String exhibitId = str(req, "exhibit_id");
        Optional<JsonObject> exhibit = objects("exhibits")
                .filter(e -> !exhibitId.isEmpty() && str(e, "exhibit_id").equals(exhibitId)).findFirst();

        List<String> candidates = new ArrayList<>(ids(str(req, "sensor_id")));
        objects("beacons").filter(b -> isBeacon(b, req)).findFirst()
                .ifPresent(b -> candidates.add(str(b, "sensor_id")));
        String sensor = exhibit.map(e -> str(e, "sensor_id")).orElseGet(() -> candidates.stream()
                .filter(s -> exhibitOn(s).isPresent() || isOtherType(s))
                .findFirst().orElse(candidates.isEmpty() ? "" : candidates.get(0)));

        Optional<JsonObject> shown = exhibit.or(() -> exhibitOn(sensor));
        boolean assigned = shown.isPresent() || isOtherType(sensor);
        JsonObject out = status(assigned ? "assigned_success" : "not_assigned");
        out.addProperty("sensor_id", sensor);
        out.addProperty("exhibit_assigned", shown.isPresent() ? "yes" : "no");
        if (assigned) {
            shown.ifPresent(e -> out.add("exhibit_data", exhibitData(e)));
            out.add("campaigns", campaigns(sensor));
        }
        return out;
    }

    /** One page (page_num, 1-based) of photographers; a page past the end is empty. */
    private JsonObject photographers(JsonObject req) {
        int size = db.has("photographers_page_size") ? db.get("photographers_page_size").getAsInt() : 10;
        long page;
        try {
            page = Math.min(Long.parseLong(str(req, "page_num")), Integer.MAX_VALUE);
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray out = new JsonArray();
        objects("photographers").skip(Math.max(0, (page - 1) * size)).limit(page < 1 ? 0 : size).forEach(out::add);
        return reply("success", "data", out);
    }

    private JsonObject content(String replyKey, String dataKey) {
        JsonElement value = db.get(dataKey);
        return value == null || value.isJsonNull() ? status("no_data") : reply("success", replyKey, value);
    }

    // ---- data helpers ------------------------------------------------------------------------

    /** The detail shape the app reads; the data file's "title" is sent as asset_name. */
    private static JsonObject exhibitData(JsonObject exhibit) {
        JsonObject out = pick(exhibit, "exhibit_id");
        out.add("asset_name", exhibit.get("title"));
        for (String key : List.of("description", "auto_play", "exhibit_images", "exhibit_music_links", "exhibit_video_links")) {
            if (exhibit.has(key)) out.add(key, exhibit.get(key));
        }
        return out;
    }

    private JsonArray campaigns(String sensor) {
        JsonArray out = new JsonArray();
        objects("campaigns").filter(c -> str(c, "sensor_id").equals(sensor)).forEach(c -> {
            JsonObject copy = c.deepCopy();
            copy.remove("sensor_id");   // the app's campaign items don't carry it
            out.add(copy);
        });
        return out;
    }

    private Optional<JsonObject> exhibitOn(String sensor) {
        return objects("exhibits").filter(e -> str(e, "sensor_id").equals(sensor)).findFirst();
    }

    /** A known sensor whose type is something other than "exhibit" (e.g. "campaign"). */
    private boolean isOtherType(String sensor) {
        return objects("beacons").filter(b -> str(b, "sensor_id").equals(sensor)).findFirst()
                .map(b -> str(b, "assigned_type"))
                .filter(type -> !type.isEmpty() && !type.equalsIgnoreCase("exhibit")).isPresent();
    }

    private static boolean isBeacon(JsonObject beacon, JsonObject req) {
        return !str(req, "uuid").isEmpty() && str(beacon, "uuid").equalsIgnoreCase(str(req, "uuid"))
                && str(beacon, "major").equals(str(req, "major")) && str(beacon, "minor").equals(str(req, "minor"));
    }

    private JsonArray array(String key) {
        return db.has(key) && db.get(key).isJsonArray() ? db.getAsJsonArray(key) : new JsonArray();
    }

    private Stream<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<>();
        array(key).forEach(e -> {
            if (e.isJsonObject()) list.add(e.getAsJsonObject());
        });
        return list.stream();
    }

    /** "12, 15" -> [12, 15]: split on commas, trimmed, blanks and repeats dropped. */
    private static List<String> ids(String csv) {
        return Arrays.stream(csv.split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .distinct().collect(Collectors.toList());
    }

    /** A string-ish field, trimmed; "" when missing, null or not a primitive. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) out.add(key, from.get(key));
        }
        return out;
    }

    private static JsonObject status(String status) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        return out;
    }

    private static JsonObject reply(String status, String key, JsonElement value) {
        JsonObject out = status(status);
        out.add(key, value);
        return out;
    }
}
