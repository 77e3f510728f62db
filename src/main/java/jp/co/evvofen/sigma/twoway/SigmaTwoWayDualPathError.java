/*
 * Unchecked errors from sending response data to the matching server: NetworkError wraps a cause
 * such as a JSON, connection or read failure, and ConnectionError carries the status of a non-200
 * reply.
 */
package jp.co.evvofen.sigma.twoway;

/**
 * Errors sent to the server.
 */
public class SigmaTwoWayDualPathError extends RuntimeException {
    /**
     * Network error.
     */
    public static class NetworkError extends SigmaTwoWayDualPathError {
        public NetworkError(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Server connection error.
     */
    public static class ConnectionError extends SigmaTwoWayDualPathError {
        /**
         * Status code received from the server; any value other than 200 ends up here.
         */
        public final int code;
        public ConnectionError(String message, int code) {
            super(message);
            this.code = code;
        }
    }
    public SigmaTwoWayDualPathError(String message) {
        super(message);
    }
    public SigmaTwoWayDualPathError(String message, Throwable cause) {
        super(message, cause);
    }
}
