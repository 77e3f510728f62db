/*
 * Decodes little-endian integers and byte-per-char strings, and converts between bytes and
 * lowercase hex text. The stream readers copy exactly len bytes into a scratch array and throw
 * EOFException when fewer arrive. They then pass that array to the matching array decoder, so both
 * forms give the same result for the same bytes.
 */
package jp.co.evvofen.sigma.common;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;

public class BytesUtils {

    public static int intFromBytes(byte[] bytes, int len) {
        return intFromBytes(bytes, 0, len);
    }

    /**
     * Byte i lands at bit 8*i, so {0x34, 0x12} with len 2 gives 0x1234. The 0xff mask stops a
     * negative byte from filling the upper bits with ones.
     */
    public static int intFromBytes(byte[] bytes, int offset, int len) {
        int data = 0;
        for (int i = 0; i < len; i++) {
            data |= (bytes[offset + i] & 0xff) << (8 * i);
        }
        return data;
    }

    public static int intFromStream(ByteArrayInputStream input, int len) throws EOFException {
        byte[] bytes = new byte[len];
        if (input.read(bytes, 0, len) != len) {
            throw new EOFException("data length error");
        }
        return intFromBytes(bytes, len);
    }

    public static String stringFromByteArray(byte[] arr) {
        return stringFromByteArray(arr, 0, arr.length);
    }

    public static String stringFromByteArray(byte[] arr, int off, int len) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // Each byte becomes exactly one char, with no charset decoding.
            str.append(String.valueOf((char)arr[off + i]));
        }
    return str.toString();
    }

    public static String stringFromInputStream(ByteArrayInputStream input, int len) throws EOFException {
        byte[] bytes = new byte[len];
        if (input.read(bytes, 0, len) != len) {
            throw new EOFException("data length error");
        }
        return stringFromByteArray(bytes);
    }

    public static byte[] bytesFromHexString(String hex) {
        try {
            // Each byte takes two hex digits. The loop bound drops an odd trailing digit, so "0a1"
            // gives {0x0a}, and any non-hex pair makes the whole result an empty array.
            ByteBuffer bb = ByteBuffer.allocate(hex.length() / 2);
            for (int i = 0; i < hex.length() - 1; i += 2) {
                bb.put((byte) (Integer.parseInt(hex.substring(i, i + 2), 16) & 0xff));
            }
            return bb.array();
        } catch (NumberFormatException e) {
            // Hex invalid format
            return new byte[0];
        }
    }

    public static String hexString(byte[] bytes) {
        final StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            // The mask keeps each value in 0..255, so every byte yields exactly two lowercase
            // digits.
            buf.append(String.format("%02x", b & 0xff));
        }
        return buf.toString();
    }
}
