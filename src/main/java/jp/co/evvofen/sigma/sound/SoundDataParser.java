/*
 * Picks a parser class by the first byte of the raw data, creates a new instance of it by
 * reflection on each call and hands it the whole array, first byte included. It returns null for
 * empty input, a type with no registered class, or a class that cannot be instantiated.
 */
package jp.co.evvofen.sigma.sound;

import java.util.Map;

public class SoundDataParser {
    public static SoundData parse(byte[] rawData, Map<Integer, Class<? extends SoundData.Parser>> parsers) {
        if (rawData.length <= 0) {
            return null;
        }

        // Java bytes are signed, so a first byte of 0x80 looks up key -128, not 128.
        int soundDataType = rawData[0];

        Class<? extends SoundData.Parser> clazz = parsers.get(soundDataType);
        if (clazz == null) {
            return null;
        }

        SoundData.Parser soundDataParser = null;
        try {
            soundDataParser = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }

        return soundDataParser.parse(rawData);
    }
}
