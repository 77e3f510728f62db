package jp.co.evvofen.sigma.twoway;

/**
 * Stores data that can be played back by responding to sound data.
 */
public class SigmaTwoWayAppData32 extends SigmaTwoWayAppData.AppDataBase {
    /**
     * Requires exactly 32 bytes; other lengths throw IllegalArgumentException.
     */
    public SigmaTwoWayAppData32(byte[] data) {
        super(SigmaTwoWayAppData.CountType.COUNT32, data);
    }
}
