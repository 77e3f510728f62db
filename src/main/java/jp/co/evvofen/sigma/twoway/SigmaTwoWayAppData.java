/*
 * Application data that a response carries, in fixed sizes of 4, 8, 16, 32 or 64 bytes.
 * AppDataBase rejects an array whose length differs from the CountType and keeps a clone, so later
 * changes to the caller's array have no effect.
 */
package jp.co.evvofen.sigma.twoway;

/**
 * This interface is a container for the application data returned in a response.
 */
public interface SigmaTwoWayAppData {
    enum CountType {
        COUNT4(4),
        COUNT8(8),
        COUNT16(16),
        COUNT32(32),
        COUNT64(64);
        final int length;
        CountType(int count) {
            this.length = count;
        }
    }
    byte[] getData();

    abstract class AppDataBase implements SigmaTwoWayAppData {
        final byte[] data;
        final CountType countType;
        AppDataBase(CountType countType, byte[] data) {
            this.countType = countType;
            if (data.length != countType.length) {
                throw new IllegalArgumentException("data length is unexpected (expected:" + (countType.length) + ", actual:" + data.length + ")");
            }
            this.data = data.clone();
        }

        @Override
        public byte[] getData() {
            // Returns the stored array itself, so a caller's changes affect all later responses.
            return data;
        }
    }
}
