/*
 * Stand-in for the monitoring agent's config and upload server (com.welvilio), which can't be had.
 * Served under /welvilio.agent: the agent's "welvilio.config.url" setting points at
 * configUrl(server). The config route answers the agent's JSON request (rc 0, collection on, a
 * session id, the install's device key and this server's upload address); the upload route
 * gunzips what the agent sends (its payload encoding passes JSON through), keeps it in UPLOADS and
 * answers rc 0. A request that lacks its app key or doesn't parse is answered with the agent's
 * error codes (6 missing parameters, 4 protocol error).
 */
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public final class AgentRoutes {
    static final String HOST = "welvilio.agent";
    /** The upload bodies received, as JSON text, in order. */
    public static final List<String> UPLOADS = Collections.synchronizedList(new ArrayList<String>());
    private static final AtomicInteger sessions = new AtomicInteger();

    static void register(final StubServer server) {
        server.route(HOST, "POST", "/config", request -> {
            JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
            JsonObject header = body.getAsJsonObject("h");
            if (header == null || !header.has("ak") || !body.has("cr")) {
                return answer(6, null);
            }
            JsonObject config = new JsonObject();
            config.addProperty("si", header.get("ak").getAsString() + "-" + sessions.incrementAndGet());
            config.addProperty("ra", server.base(HOST) + "/upload");
            config.addProperty("gia", "1");
            config.addProperty("dk", header.has("di") ? header.get("di").getAsString() : "");
            return answer(0, config);
        });
        server.route(HOST, "POST", "/upload", request -> {
            String json;
            try {
                json = new String(gunzip(request.body), StandardCharsets.UTF_8);
                JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("udr").getAsJsonArray("d");
            } catch (Exception notTheAgentsPayload) {
                return answer(4, null);
            }
            UPLOADS.add(json);
            return answer(0, null);
        });
    }

    /** What the agent's config URL setting is set to. */
    public static String configUrl(StubServer server) {
        return server.base(HOST) + "/config";
    }

    private static StubServer.Response answer(int rc, JsonObject config) {
        JsonObject cr = config == null ? new JsonObject() : config;
        cr.addProperty("rc", rc);
        JsonObject response = new JsonObject();
        response.add("cr", cr);
        return StubServer.Response.json(response.toString());
    }

    private static byte[] gunzip(byte[] body) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
