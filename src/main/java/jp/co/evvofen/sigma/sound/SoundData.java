/*
 * Interface for parsed sound data and a parser that builds it from bytes.
 */
package jp.co.evvofen.sigma.sound;

public interface SoundData {
    public static interface Parser {
        SoundData parse(byte[] rawData);
    }

    int getFid();
    int getSid();
}
