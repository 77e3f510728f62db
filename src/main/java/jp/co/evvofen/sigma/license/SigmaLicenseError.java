/*
 * Unchecked error types for license fetching: transport failures, unexpected HTTP replies that
 * carry their status, and server-reported errors that carry the server's code. The base class is
 * abstract, so only the nested subtypes are created.
 */
package jp.co.evvofen.sigma.license;

abstract public class SigmaLicenseError extends RuntimeException {
    public SigmaLicenseError(String message) {
        super(message);
    }

    public SigmaLicenseError(String message, Throwable cause) {
        super(message, cause);
    }

    public SigmaLicenseError(Throwable cause) {
        super(cause);
    }

    public static class NetworkError extends SigmaLicenseError {
        public NetworkError(String message, Throwable cause) {
            super(message, cause);
        }

        public NetworkError(Throwable cause) {
            super(cause);
        }
    }

    public static class ConnectionError extends SigmaLicenseError {
        /**
         * HTTP status of the failing reply. fetchLicense sets it for non-200 statuses, for 4xx
         * bodies that aren't valid error JSON and for bad 200 bodies.
         */
        public final int statusCode;

        public ConnectionError(String message, int statusCode) {
            super(message);
            this.statusCode = statusCode;
        }

        public ConnectionError(String message, Throwable error, int statusCode) {
            super(message, error);
            this.statusCode = statusCode;
        }
    }

    public static class ServerError extends SigmaLicenseError {
        /**
         * Known values to compare against errorCode.
         */
        public static int ERROR_CODE_SYSTEM_ERROR = 1;
        public static int ERROR_CODE_VALIDATION_ERROR = 2;
        public static int ERROR_CODE_SERVICE_NOT_FOUND = 201;
        public static int ERROR_CODE_SOUND_DISABLED = 202;
        public static int ERROR_CODE_SERVICE_OUT_TERM = 203;
        public static int ERROR_CODE_SOUND_SDK_TYPE_ILLEGAL = 204;

        /**
         * The code field from the server's 4xx JSON body.
         */
        public final int errorCode;

        public ServerError(int errorCode, String message, Throwable error) {
            super(message, error);
            this.errorCode = errorCode;
        }
    }
}
