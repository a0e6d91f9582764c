// Stand-in for the map vendor's place service (part of the test backend in stubs/): searches a
// small list of places (stubs/backend-data-places.json) by keyword, centre and radius, nearest
// first, one page at a time, and names the place nearest to a point.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PlaceRoutes {

    private static JsonArray places;

    private PlaceRoutes() {
    }

    static void register() {
        Backend.route("/amap/place/around", call -> {
            String keyword = call.param("keywords") == null ? "" : call.param("keywords");
            List<JsonObject> found = within(call, keyword);
            int size = call.param("size") == null ? 20 : Integer.parseInt(call.param("size"));
            // Pages count from 1; page 0 is the first page too.
            int from = Math.max(call.param("page") == null ? 1 : Integer.parseInt(call.param("page")), 1) - 1;
            JsonArray pois = new JsonArray();
            for (int i = from * size; i < found.size() && i < (from + 1) * size; i++) {
                pois.add(found.get(i));
            }
            JsonObject reply = new JsonObject();
            reply.add("pois", pois);
            return reply;
        });
        Backend.route("/amap/place/regeo", call -> {
            List<JsonObject> found = within(call, "");
            JsonObject reply = new JsonObject();
            reply.add("place", found.isEmpty() ? null : found.get(0));
            return reply;
        });
    }

    /**
     * The places whose name or address holds the keyword and that lie within the radius of the
     * centre (when both are given), nearest first.
     */
    private static List<JsonObject> within(ApiCall call, String keyword) throws ApiError {
        boolean centred = call.param("lat") != null && call.param("lng") != null;
        double lat = centred ? Double.parseDouble(call.param("lat")) : 0;
        double lng = centred ? Double.parseDouble(call.param("lng")) : 0;
        int radius = call.param("radius") == null ? 0 : Integer.parseInt(call.param("radius"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : places()) {
            JsonObject place = e.getAsJsonObject();
            boolean named = place.get("name").getAsString().contains(keyword) || place.get("address").getAsString().contains(keyword);
            if (named && (!centred || radius <= 0 || distance(place, lat, lng) <= radius)) {
                found.add(place.deepCopy());
            }
        }
        if (centred) {
            found.sort(Comparator.comparingDouble(p -> distance(p, lat, lng)));
        }
        return found;
    }

    /** Metres between the place and the point, on a sphere of the earth's mean radius. */
    private static double distance(JsonObject place, double lat, double lng) {
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(place.get("lat").getAsDouble());
        double dp = p2 - p1;
        double dl = Math.toRadians(place.get("lng").getAsDouble() - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static synchronized JsonArray places() {
        if (places == null) {
            String file = System.getProperty("yzj.backendDataPlaces", "stubs/backend-data-places.json");
            try {
                places = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("places");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return places;
    }
}
