package jp.co.evvofen.sigma.twoway;

/**
 * Indicates how the SigmaTwoWay engine is used.
 */
public enum SigmaTwoWayOption {
    /**
     * Responds over audio only.
     */
    SINGLE_PATH,
    /**
     * Responds over audio and also sends the response data to the matching server.
     */
    DUAL_PATH,
}
