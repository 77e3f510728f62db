// Stand-in for the sigma matching server that MatchingClient.sendAppData posts dual-path
// responses to (it can't be had here): 200 when every field of the response is there and not
// empty, else 400 with a JSON body naming what is missing.
package bun2card.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchingServer extends StubServer {

    private static final String[] FIELDS = {"sid", "sdkId", "appId", "encKey", "data",
            "oneTimeUserId", "osVersion", "model"};

    /** The responses it accepted, in order. */
    public final CopyOnWriteArrayList<JSONObject> accepted = new CopyOnWriteArrayList<>();

    public MatchingServer() throws IOException {
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        JSONObject response;
        try {
            response = new JSONObject(new String(body(exchange), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            respond(exchange, 400, new JSONObject().put("error", "unreadable body").toString());
            return;
        }
        for (String field : FIELDS) {
            if (response.optString(field).isEmpty()) {
                respond(exchange, 400, new JSONObject().put("error", "missing " + field).toString());
                return;
            }
        }
        accepted.add(response);
        respond(exchange, 200, "{}");
    }
}
