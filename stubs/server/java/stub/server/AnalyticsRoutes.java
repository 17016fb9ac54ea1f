/*
 * Stand-in for the event-analytics collector (placeholder host collector.example), which can't be
 * had here. POST /logList takes the JSON array of events that the app's FyNetHelper posts, keeps
 * each event, and answers a JSON array: the position at which each posted event was kept.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnalyticsRoutes {

    public static final String HOST = "collector.example";

    /** Every event posted to the collector, in order. */
    public static final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());

    static void register(StubServer server) {
        server.route(HOST, "POST", "/logList", request -> {
            JsonElement body;
            try {
                body = JsonParser.parseString(request.bodyText());
            } catch (RuntimeException notJson) {
                body = null;
            }
            if (body == null || !body.isJsonArray()) {
                StubServer.Response response = StubServer.Response.json("{\"msg\":\"a JSON array of events is expected\"}");
                response.status = 400;
                return response;
            }
            JsonArray kept = new JsonArray();
            synchronized (events) {
                for (JsonElement event : body.getAsJsonArray()) {
                    if (event.isJsonObject()) {
                        kept.add(events.size());
                        events.add(event.getAsJsonObject());
                    }
                }
            }
            return StubServer.Response.json(kept.toString());
        });
    }
}
