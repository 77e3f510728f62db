/*
 * Describes one HTTP request: URL, method, a mutable header map, an optional body with its content
 * type, and a RetryPolicy that AsyncHttpClient asks for timeouts and retries. DefaultRetryPolicy
 * keeps its own counters, so each Request starts with a fresh instance.
 */
package jp.co.evvofen.sigma.net.http;

import java.util.HashMap;
import java.util.Map;

public class Request {

    /**
     * GET and POST each override MethodName to give the verb set on the connection; the base
     * version returns null.
     */
    public enum Method {
        GET {
            @Override
            public String MethodName(){
                return "GET";
            }
        },
        POST {
            @Override
            public String MethodName(){
                return "POST";
            }
        };

        public String MethodName(){
            return null;
        }
    }

    /**
     * Callers add headers by changing the map returned from getHeaders(), and AsyncHttpClient
     * copies them onto the connection.
     */
    private final Map<String, String> headers = new HashMap<String, String>();
    private final String url;
    private final Method method;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();

    public String getUrl(){
        return this.url;
    };

    public Method getMethod(){
        return this.method;
    }

    public Request(String url, Method method){
        this.url = url;
        this.method = method;
    }

    public Map<String, String> getHeaders(){
        return this.headers;
    }

    /**
     * Sent only with POST; a GET request ignores it.
     */
    private byte[] bodyBytes;
    public byte[] getBodyBytes(){
        return this.bodyBytes;
    }
    public void setBodyBytes(byte[] bodyBytes){
        this.bodyBytes = bodyBytes;
    }

    private String bodyContentType;
    public String getBodyContentType(){
        return this.bodyContentType;
    }
    public void setBodyContentType(String contentType){
        this.bodyContentType = contentType;
    }

    public RetryPolicy getRetryPolicy(){
        return this.retryPolicy;
    }
    public void setRetryPolicy(RetryPolicy retryPolicy){
        this.retryPolicy = retryPolicy;
    }


    public static interface RetryPolicy {

        public int getCurrentTimeout();
        public void retry(AsyncHttpClientError error) throws AsyncHttpClientError;

    }

    /**
     * Grows the timeout after every timeout and gives up once the retry count goes past
     * maxRetries.
     */
    public static class DefaultRetryPolicy implements RetryPolicy{

        /** The current timeout in milliseconds. */
        private int currentTimeout;
        /** The current retry count. */
        private int retryCount;
        private final int maxRetries;
        private final float backoffMultiplier;

        /** The default socket timeout in milliseconds */
        public static final int DEFAULT_TIMEOUT_MS = 2500;

        /** The default number of retries */
        public static final int DEFAULT_MAX_RETRIES = 0;

        /** The default backoff multiplier */
        public static final float DEFAULT_BACKOFF_MULT = 1f;

        public DefaultRetryPolicy() {
            this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
        }

        public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
            currentTimeout = initialTimeoutMs;
            maxRetries = maxNumRetries;
            this.backoffMultiplier = backoffMultiplier;
        }

        @Override
        public int getCurrentTimeout() {
            return currentTimeout;
        }

        /**
         * With the defaults (2500 ms, 0 retries, multiplier 1), the first timeout raises
         * retryCount to 1 and the timeout to 5000 ms. Then 1 <= 0 fails and the error is thrown,
         * so no retry happens. With maxRetries 1, the second attempt uses 5000 ms and a further
         * timeout gives up.
         */
        @Override
        public void retry(AsyncHttpClientError error) throws AsyncHttpClientError {
            retryCount++;
            // The compound assignment casts the float product back to int and drops any fraction;
            // a multiplier of 1 doubles the timeout.
            currentTimeout += (currentTimeout * backoffMultiplier);
            if (!hasRetriesLeft()) {
                throw error;
            }
        }

        /**
         * Returns true if this policy has attempts remaining, false otherwise.
         */
        protected boolean hasRetriesLeft() {
            return (retryCount <= maxRetries);
        }
    }
}
