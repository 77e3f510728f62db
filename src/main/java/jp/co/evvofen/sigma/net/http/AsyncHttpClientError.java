/*
 * Error types reported through ResponseOrError and StringResponseOrError: a base class with the
 * four usual Throwable constructors, plus subclasses for timeouts, bad requests and network
 * failures.
 */
package jp.co.evvofen.sigma.net.http;

/**
 * Extends Error, so it is unchecked: RetryPolicy.retry declares it, but the compiler does not make
 * callers catch it.
 */
public class AsyncHttpClientError extends Error {
    public AsyncHttpClientError(){
        super();
    }

    public AsyncHttpClientError(String message){
        super(message);
    }

    public AsyncHttpClientError(String message, Throwable cause){
        super(message, cause);
    }

    public AsyncHttpClientError(Throwable cause){
        super(cause);
    }

    /**
     * Used for socket timeouts, both during connect or read in AsyncHttpClient and while reading
     * the body.
     */
    public static class TimeoutError extends AsyncHttpClientError {
        public TimeoutError(String message){
            super(message);
        }

        public TimeoutError(String message, Throwable cause){
            super(message, cause);
        }

        public TimeoutError(Throwable cause){
            super(cause);
        }
    }

    /**
     * Used when the request URL cannot be parsed.
     */
    public static class BadRequest extends AsyncHttpClientError {
        public BadRequest(String message){
            super(message);
        }

        public BadRequest(String message, Throwable cause){
            super(message, cause);
        }

        public BadRequest(Throwable cause){
            super(cause);
        }
    }

    /**
     * Wraps other I/O failures, including failures while reading the body.
     */
    public static class NetworkError extends AsyncHttpClientError {
        public NetworkError(String message){
            super(message);
        }

        public NetworkError(String message, Throwable cause){
            super(message, cause);
        }

        public NetworkError(Throwable cause){
            super(cause);
        }
    }

}
