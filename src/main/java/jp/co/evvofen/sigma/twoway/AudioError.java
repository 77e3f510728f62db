/*
 * Unchecked exception carrying the kind of audio failure and a numeric code; the two-argument
 * constructor sets the code to 0.
 */
package jp.co.evvofen.sigma.twoway;

public class AudioError extends RuntimeException {
    public enum Type {
        OpenSlEsError,
        Timeout
    }
    public final Type type;
    public final int errorCode;
    public AudioError(String message, Type type, int errorCode) {
        super(message);
        this.type = type;
        this.errorCode = errorCode;
    }
    public AudioError(String message, Type type) {
        super(message);
        this.type = type;
        errorCode = 0;
    }
}
