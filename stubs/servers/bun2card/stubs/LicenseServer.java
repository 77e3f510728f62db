// Stand-in for the sigma licence server that SigmaLicense.fetchLicense posts to (it can't be had
// here). It never grants a licence: every request is refused with a 4xx and a JSON body
// {code, message}, the code being one of SigmaLicenseError.ServerError's constants.
package bun2card.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import jp.co.evvofen.sigma.license.SigmaLicenseError.ServerError;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseServer extends StubServer {

    public LicenseServer() throws IOException {
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        JSONObject request;
        try {
            request = new JSONObject(new String(body(exchange), StandardCharsets.UTF_8));
            request.getString("appId");
            request.getString("licenseKey");
            request.getInt("serviceId");
        } catch (JSONException e) {
            refuse(exchange, 400, ServerError.ERROR_CODE_VALIDATION_ERROR, e.getMessage());
            return;
        }
        String sdkType = request.optString("sdkType");
        if (!sdkType.equals("SIG_SDK02") && !sdkType.equals("SIG_SDK03")) {
            refuse(exchange, 400, ServerError.ERROR_CODE_SOUND_SDK_TYPE_ILLEGAL, "illegal sdkType " + sdkType);
            return;
        }
        refuse(exchange, 404, ServerError.ERROR_CODE_SERVICE_NOT_FOUND,
                "service " + request.getInt("serviceId") + " is not licensed here");
    }

    private static void refuse(HttpExchange exchange, int status, int code, String message) throws Exception {
        respond(exchange, status, new JSONObject().put("code", code).put("message", message).toString());
    }
}
