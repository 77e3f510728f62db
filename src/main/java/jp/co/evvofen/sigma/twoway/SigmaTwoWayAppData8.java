package jp.co.evvofen.sigma.twoway;

/**
 * Stores data that can be played back by responding to sound data.
 */
public class SigmaTwoWayAppData8 extends SigmaTwoWayAppData.AppDataBase {
    /**
     * Requires exactly 8 bytes; otherwise IllegalArgumentException.
     */
    public SigmaTwoWayAppData8(byte[] data) {
        super(SigmaTwoWayAppData.CountType.COUNT8, data);
    }
}
