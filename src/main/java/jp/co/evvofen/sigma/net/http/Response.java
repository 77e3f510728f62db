/*
 * Holds the status, the header map and the still-open body stream of an HTTP response, as built by
 * AsyncHttpClient.
 */
package jp.co.evvofen.sigma.net.http;

import java.io.InputStream;
import java.util.Map;

public class Response {
    private final int statusCode;
    private final String statusMessage;
    /**
     * When built by AsyncHttpClient, the keys compare without regard to case and each name holds
     * only its first value.
     */
    private final Map<String, String> headers;
    /**
     * May be the error stream for a failing status, or null. Reading it consumes it, so it can be
     * read only once.
     */
    private final InputStream contentStream;

    public Response(int statusCode, String statusMessage, Map<String, String> headers, InputStream contentStream){
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.headers = headers;
        this.contentStream = contentStream;
    }

    public int getStatusCode(){
        return this.statusCode;
    }

    public String getStatusMessage(){
        return this.statusMessage;
    }

    public Map<String, String> getHeaders(){
        return this.headers;
    }

    public InputStream getContentStream(){
        return this.contentStream;
    }
}
