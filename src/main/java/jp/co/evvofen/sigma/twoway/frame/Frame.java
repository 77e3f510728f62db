/*
 * Recognizes incoming frames by their header and keeps the raw bytes for later processing.
 * FrameParser checks length and tag, then reads the service id and a 12-byte nonce. It returns
 * null for anything that does not match.
 */
package jp.co.evvofen.sigma.twoway.frame;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import jp.co.evvofen.sigma.common.BytesUtils;
import jp.co.evvofen.sigma.sound.SoundData;

public class Frame implements SoundData {

    /**
     * Inputs are compared against these mutable statics, so changing them changes what parseFrame
     * accepts.
     */
    public static int expectedTag = 13;
    public static int minLength = 16;

    public final int tag;
    public final int serviceId;
    public final byte[] nonce;
    public final byte[] raw;

    public Frame(int tag, int serviceId, byte[] nonce, byte[] raw) {
        this.tag = tag;
        this.serviceId = serviceId;
        this.nonce = nonce;
        this.raw = raw;
    }

    @Override
    public int getFid() {
        return 0;
    }

    @Override
    public int getSid() {
        return 0;
    }

    public static class FrameParser implements SoundData.Parser {
        @Override
        public SoundData parse(byte[] data) {
            return parseFrame(data);
        }

        public Frame parseFrame(byte[] data) {
            Frame frame = null;
            // 16 is exactly tag (1) + service id (3) + nonce (12) bytes; shorter input yields
            // null.
            if (data.length >= minLength) {
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                try {
                    final int tag = BytesUtils.intFromStream(stream, 1);
                    if (tag == expectedTag) {
                        int serviceId = BytesUtils.intFromStream(stream, 3);
                        byte[] nonce = new byte[12];
                        if (stream.read(nonce, 0, 12) == 12) {
                            // raw keeps the whole input, header included.
                            frame = new Frame(tag, serviceId, nonce, data);
                        }
                    }
                } catch (EOFException ex) {
                    // Truncated input ends here, with frame still null.
                    ex.printStackTrace();
                }
            }
            return frame;
        }
    }
}
