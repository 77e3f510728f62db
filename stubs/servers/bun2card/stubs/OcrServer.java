// Stand-in for the OCR service that MCDTelNumberDetection posts card images to (it can't be had
// here): it reads the gzipped JSON {secret_key, card_img_data}, hands the image to Debian's
// tesseract-ocr and answers {"tel": [...]} with the telephone numbers found in the text.
package bun2card.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrServer extends StubServer {

    private static final Pattern TEL = Pattern.compile("0\\d{1,4}-\\d{1,4}-\\d{3,4}");

    public OcrServer() throws IOException {
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        JSONObject request;
        try {
            byte[] body = body(exchange);
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            respond(exchange, 400, error("unreadable request body: " + e.getMessage()));
            return;
        }
        if (request.optString("secret_key").isEmpty()) {
            respond(exchange, 401, error("secret_key is required"));
            return;
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(request.getString("card_img_data"));
        } catch (IllegalArgumentException | JSONException e) {
            respond(exchange, 400, error("card_img_data is not a base64 image"));
            return;
        }
        JSONArray tel = new JSONArray();
        Matcher matcher = TEL.matcher(recognize(image));
        while (matcher.find()) {
            tel.put(matcher.group());
        }
        respond(exchange, 200, new JSONObject().put("tel", tel).toString());
    }

    private static String recognize(byte[] image) throws IOException, InterruptedException {
        File file = File.createTempFile("card", ".jpg");
        try {
            Files.write(file.toPath(), image);
            Process tesseract = new ProcessBuilder("tesseract", file.getPath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (tesseract.waitFor() != 0) {
                throw new IOException("tesseract failed");
            }
            return text;
        } finally {
            file.delete();
        }
    }

    private static String error(String why) {
        return new JSONObject(java.util.Map.of("error", why)).toString();
    }
}
