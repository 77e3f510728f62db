package jp.co.evvofen.sigma.twoway;

/**
 * Stores data that can be played back by responding to sound data.
 */
public class SigmaTwoWayAppData4 extends SigmaTwoWayAppData.AppDataBase {
    /**
     * Requires exactly 4 bytes; otherwise IllegalArgumentException.
     */
    public SigmaTwoWayAppData4(byte[] data) {
        super(SigmaTwoWayAppData.CountType.COUNT4, data);
    }
}
