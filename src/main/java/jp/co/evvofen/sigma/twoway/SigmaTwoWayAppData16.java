package jp.co.evvofen.sigma.twoway;

/**
 * Stores data that can be played back by responding to sound data.
 */
public class SigmaTwoWayAppData16 extends SigmaTwoWayAppData.AppDataBase {
    /**
     * Requires exactly 16 bytes; other lengths throw IllegalArgumentException.
     */
    public SigmaTwoWayAppData16(byte[] data) {
        super(SigmaTwoWayAppData.CountType.COUNT16, data);
    }
}
