package jp.co.evvofen.sigma.twoway;

/**
 * An error when processing received data.
 */
public class SigmaTwoWayDataError extends RuntimeException {
    /**
     * An error when processing received data.
     * 受信データの2way処理エラー種別
     */
    public enum Type {
        INCOMPLETE_DATA,
        UNEXPECTED_FORMAT,
        UNEXPECTED_SERVICE_ID,
        INVALID_DATA_FORMAT
    }
    /**
     * Carries no message; the type alone identifies the failure.
     */
    public final Type type;
    public SigmaTwoWayDataError(Type type) {
        this.type = type;
    }
}
