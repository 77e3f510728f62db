/*
 * Sends each HTTP request on a new worker thread using HttpURLConnection, then hands the outcome
 * to a ResponseDelivery on that same thread. startConnection calls performRequest in a loop.
 * performRequest returns null only after a timeout that the request's RetryPolicy allowed to
 * retry, so each new attempt uses the timeout the policy has just grown. A result holds either a
 * Response whose body stream has not been read yet or an AsyncHttpClientError. Reading the body is
 * left to the delivery, for instance through readStream.
 */
package jp.co.evvofen.sigma.net.http;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AsyncHttpClient {

    /**
     * Same as startConnection: it returns at once while the request runs on its own thread.
     */
    public void start(Request request, ResponseDelivery delivery){
        startConnection(request, delivery);
    }

    /**
     * The delivery's deliver is called on the worker thread, not on the caller's thread.
     */
    public static void startConnection(final Request request, final ResponseDelivery delivery){

        // Start a worker thread, and perform the request until a result or an error is available.
        new Thread(){
            @Override
            public void run(){
                ResponseOrError response = null;
                // The loop ends only when performRequest returns a non-null result. With
                // DefaultRetryPolicy the number of extra attempts is limited by maxRetries; a
                // policy whose retry never throws would keep the loop going.
                while(true){
                    response = performRequest(request);
                    if(response != null){
                        break;
                    }
                }
                delivery.deliver(request, response);
            }
        }.start();

    }

    /**
     * Makes one attempt: it builds the connection from the request, writes a POST body if one is
     * set, and packs the status, headers and body stream into a Response. It returns an error
     * result for a bad URL or an I/O failure, and null after a timeout that may be retried.
     */
    private static ResponseOrError performRequest(Request request){

        try{
            // Set the allowed HTTPS protocol versions.
            System.setProperty("https.protocols", "TLSv1.2,TLSv1.1,TLSv1");

            // The https.protocols property set just above is JVM-wide, so it applies to every
            // HTTPS connection in the process.
            URL url = new URL(request.getUrl());
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setRequestMethod(request.getMethod().MethodName());
            // Both timeouts are read from the policy on every attempt, so a timeout grown by retry
            // applies to the next attempt.
            connection.setConnectTimeout(request.getRetryPolicy().getCurrentTimeout());
            connection.setReadTimeout(request.getRetryPolicy().getCurrentTimeout());

            // Add headers.
            Map<String, String> headers = request.getHeaders();
            for (String headerName: headers.keySet()){
                connection.addRequestProperty(headerName, headers.get(headerName));
            }

            // Set request body, if necessary.
            if(request.getMethod() == Request.Method.POST && request.getBodyBytes() != null){
                if(request.getBodyContentType() != null){
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                }
                connection.setDoOutput(true);
                byte[] body = request.getBodyBytes();
                // Fixed-length streaming sends the Content-Length up front, so the connection does
                // not buffer the whole body first.
                connection.setFixedLengthStreamingMode(body.length);
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(body);
                outputStream.flush();
                outputStream.close();
            }

            // Initialize HttpURLConnection-dependent response fields.
            int statusCode = connection.getResponseCode();
            // The getResponseCode() call above performs the actual exchange, so connection
            // failures surface there as IOException or SocketTimeoutException.
            if(statusCode == -1){
                // -1 is returned by getResponseCode() when the HTTP response can't be parsed.
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            // Initialize HTTP-generic response fields.
            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> entry: connection.getHeaderFields().entrySet()){
                // HttpURLConnection reports the status line under a null key, which is skipped
                // here. For a repeated header only the first value is kept, and the
                // case-insensitive TreeMap lets later lookups ignore case.
                if(entry.getKey() != null){
                    responseHeaders.put(entry.getKey(), entry.getValue().get(0));
                }
            }

            InputStream contentStream;
            try {
                // getInputStream() throws for error statuses such as 404 or 500, and then the body
                // is taken from the error stream instead. The error stream may be null when the
                // server sent no body.
                contentStream = connection.getInputStream();
            }catch (IOException e){
                contentStream = connection.getErrorStream();
            }

            // The content stream is left open; readStream closes it after reading.
            return ResponseOrError.newResponse(new Response(statusCode, connection.getResponseMessage(), responseHeaders, contentStream));

        }catch (SocketTimeoutException e){
            // SocketTimeoutException is caught before IOException, its superclass, so timeouts go
            // to the retry policy instead of becoming a NetworkError.
            try {
                retryOrFail(request, new AsyncHttpClientError.TimeoutError("Timeout"));
            } catch (AsyncHttpClientError error) {
                return ResponseOrError.newError(error);
            }

        }catch (MalformedURLException e){
            return ResponseOrError.newError(new AsyncHttpClientError.BadRequest("Bad URL " + request.getUrl(), e));
        }catch (IOException e) {
            return ResponseOrError.newError(new AsyncHttpClientError.NetworkError(e));
        }

        // Reached only when a timeout was allowed to retry; null tells startConnection to try
        // again.
        return null;
    }

    /**
     * Asks the policy whether another attempt is allowed. It returns normally to retry, or
     * rethrows the policy's error to give up.
     */
    private static void retryOrFail(Request request, AsyncHttpClientError error) throws AsyncHttpClientError {

        Request.RetryPolicy retryPolicy = request.getRetryPolicy();
        try{
            retryPolicy.retry(error);
        } catch(AsyncHttpClientError e) {
            throw e;
        }
    }


    /**
     * Reads the stream to its end in 1024-byte chunks held in memory, and closes it even when
     * reading fails. baseSize only sets the starting capacity of the buffer, not a limit.
     */
    public static byte[] readStream(InputStream stream, int baseSize) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(baseSize);
        InputStream bis = null;
        try {
            bis = new BufferedInputStream(stream);
            byte[] buf = new byte[1024];
            int l;
            while ((l = bis.read(buf)) != -1) {
                bos.write(buf, 0, l);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            bis.close();
        }

        return bos.toByteArray();
    }
}
