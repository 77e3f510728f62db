package jp.co.evvofen.sigma.twoway;

/**
 * Stores data that can be played back by responding to sound data.
 */
public class SigmaTwoWayAppData64 extends SigmaTwoWayAppData.AppDataBase {
    /**
     * Requires exactly 64 bytes; other lengths throw IllegalArgumentException.
     */
    public SigmaTwoWayAppData64(byte[] data) {
        super(SigmaTwoWayAppData.CountType.COUNT64, data);
    }
}
