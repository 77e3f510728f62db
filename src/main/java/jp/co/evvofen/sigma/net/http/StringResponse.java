/*
 * Same fields as Response, but with the body already read into a String, as built by
 * ContentReadAndDeliver.
 */
package jp.co.evvofen.sigma.net.http;

import java.util.Map;

public class StringResponse {
    private final int statusCode;
    private final String statusMessage;
    private final Map<String, String> headers;
    /**
     * The body decoded as UTF-8 from the full content stream.
     */
    private final String content;

    public StringResponse(int statusCode, String statusMessage, Map<String, String> headers, String content){
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.headers = headers;
        this.content = content;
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

    public String getContent(){
        return this.content;
    }
}
