/*
 * Builds call frames and opens response blocks the way a receiver would, then checks
 * Frame.FrameParser, Encryptor and SoundDataParser against them. A frame is a tag byte, a
 * three-byte little-endian service id and the nonce. A response block is tag 14, the same service
 * id bytes, a four-byte SDK id under AES-OFB keyed by the nonce's SHA-256, the app data under
 * AES-OFB keyed by the licence secret, and six bytes of an HMAC-SHA256. open decrypts and checks a
 * block, and transactionId recomputes the HMAC to get the id that EncryptedBlock.asLong must
 * match.
 */
package jp.co.evvofen.sigma.twoway.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.evvofen.sigma.sound.SoundData;
import jp.co.evvofen.sigma.sound.SoundDataParser;

import org.junit.Test;

/** The sound frames heard and the response blocks played, read as their receiver would. */
public class FrameRulesTest {

    /**
     * Twelve bytes, so a frame built with it is 16 bytes long: 4 header bytes plus the nonce.
     */
    public static final byte[] NONCE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    /** A call as heard: the tag, the 3-byte little-endian service id and the nonce. */
    public static byte[] frame(int tag, int serviceId, byte[] nonce) {
        // One tag byte and three service id bytes come before the nonce.
        byte[] frame = new byte[4 + nonce.length];
        frame[0] = (byte) tag;
        // Each byte cast keeps only the low 8 bits, and bits above 24 are dropped. For example,
        // 0x030201 gives 0x01, 0x02, 0x03 in bytes 1 to 3.
        frame[1] = (byte) serviceId;
        frame[2] = (byte) (serviceId >> 8);
        frame[3] = (byte) (serviceId >> 16);
        System.arraycopy(nonce, 0, frame, 4, nonce.length);
        return frame;
    }

    private static byte[] sha256(byte[] data) throws Exception {
        // A fresh digest for each call, so no state carries over between hashes.
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static byte[] aesOfb(byte[] key, byte[] iv, byte[] data) throws Exception {
        // OFB makes a keystream that is XORed with the data, so decrypting here undoes the
        // sender's encryption. With NoPadding the output keeps the input's length. The key must be
        // 16, 24 or 32 bytes long.
        Cipher aes = Cipher.getInstance("AES/OFB/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return aes.doFinal(data);
    }

    /**
     * Opens a response block with the call's nonce and the licence secret: its service id, the
     * sender's SDK id and the app data, each checked against the block's own checksum.
     */
    public static int[] open(byte[] block, byte[] nonce, byte[] secret, byte[] appData) throws Exception {
        // Any block that is not tag 14 fails here, before any decryption.
        assertEquals(14, block[0]);
        // For the four-byte app data in the test, this is 4 + 4 + 4 + 6 = 18 bytes.
        assertEquals(4 + 4 + appData.length + 6, block.length);
        // The 32-byte nonce digest is the AES-256 key for the SDK id, with the fixed IV from
        // Encryptor.
        byte[] sdkIdBytes = aesOfb(sha256(nonce), Encryptor.iv, Arrays.copyOfRange(block, 4, 8));
        // For the app data, the secret is the key and the first 16 bytes of the nonce digest are
        // the IV.
        byte[] data = aesOfb(secret, Arrays.copyOf(sha256(nonce), 16), Arrays.copyOfRange(block, 8, block.length - 6));
        assertArrayEquals(appData, data);
        // Only the first 6 bytes of the HMAC are sent. It covers the service id bytes exactly as
        // they appear in the block, plus the decrypted SDK id and data.
        assertArrayEquals(Arrays.copyOf(hmac(nonce, secret, Arrays.copyOfRange(block, 1, 4), sdkIdBytes, data), 6),
                Arrays.copyOfRange(block, block.length - 6, block.length));
        // Masking with 0xff stops sign extension, so each byte adds 0 to 255 to the value.
        int serviceId = (block[1] & 0xff) | (block[2] & 0xff) << 8 | (block[3] & 0xff) << 16;
        // The top byte is shifted by 24 into the sign bit, so negative ids come back whole: -7
        // arrives as F9 FF FF FF and returns as -7.
        int sdkId = (sdkIdBytes[0] & 0xff) | (sdkIdBytes[1] & 0xff) << 8 | (sdkIdBytes[2] & 0xff) << 16 | (sdkIdBytes[3] & 0xff) << 24;
        return new int[] {serviceId, sdkId};
    }

    private static byte[] hmac(byte[] nonce, byte[] secret, byte[] serviceIdBytes, byte[] sdkIdBytes, byte[] data) throws Exception {
        // The HMAC key is the nonce, then the secret, then the three service id bytes: 12 + 32 + 3
        // = 47 bytes in the test.
        byte[] key = new byte[nonce.length + secret.length + serviceIdBytes.length];
        System.arraycopy(nonce, 0, key, 0, nonce.length);
        System.arraycopy(secret, 0, key, nonce.length, secret.length);
        System.arraycopy(serviceIdBytes, 0, key, nonce.length + secret.length, serviceIdBytes.length);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        // The SDK id bytes are fed first, then the data, so the MAC covers them as one message in
        // that order.
        mac.update(sdkIdBytes);
        return mac.doFinal(data);
    }

    /** The transaction id that a call gets: bytes 6 to 9 of the block's HMAC, little-endian. */
    public static long transactionId(byte[] block, byte[] nonce, byte[] secret, int sdkId, byte[] appData) throws Exception {
        // Rebuilds the little-endian SDK id bytes that open decrypts, so the HMAC input matches
        // the sender's.
        byte[] sdkIdBytes = {(byte) sdkId, (byte) (sdkId >> 8), (byte) (sdkId >> 16), (byte) (sdkId >> 24)};
        byte[] sum = hmac(nonce, secret, Arrays.copyOfRange(block, 1, 4), sdkIdBytes, appData);
        // Bytes 6 to 9 follow the 6 checksum bytes in the same HMAC. The 0xffL masks keep the
        // result between 0 and 2^32 - 1, even when byte 9 has its top bit set.
        return (sum[6] & 0xffL) | (sum[7] & 0xffL) << 8 | (sum[8] & 0xffL) << 16 | (sum[9] & 0xffL) << 24;
    }

    @Test
    public void framesNeedTheTagAndSixteenBytes() {
        // Tag 13 with a 12-byte nonce is the one layout here that parses.
        Frame frame = new Frame.FrameParser().parseFrame(frame(13, 0x030201, NONCE));
        assertEquals(13, frame.tag);
        assertEquals(0x030201, frame.serviceId);
        assertArrayEquals(NONCE, frame.nonce);
        // A wrong tag, or a frame one byte short, gives null rather than an exception.
        assertNull(new Frame.FrameParser().parseFrame(frame(12, 16, NONCE)));
        assertNull(new Frame.FrameParser().parseFrame(frame(13, 16, Arrays.copyOf(NONCE, 11))));
    }

    @Test
    public void encryptorBlockCarriesServiceIdSdkIdAppDataAndChecksum() throws Exception {
        // A 32-byte secret, so the app data is encrypted with AES-256.
        byte[] secret = new byte[32];
        Arrays.fill(secret, (byte) 0x5a);
        byte[] appData = "four".getBytes();
        Encryptor.EncryptedBlock block = new Encryptor(-7, appData).encrypt(0x0a0b0c, NONCE, secret);
        // An SDK id of -7 checks that all four bytes, including the sign byte, survive encryption.
        assertArrayEquals(new int[] {0x0a0b0c, -7}, open(block.payload, NONCE, secret, appData));
        assertEquals(transactionId(block.payload, NONCE, secret, -7, appData), block.asLong());
    }

    @Test
    public void soundDataParserChoosesByTheFirstByte() {
        // The map sends a frame's first byte to the parser class that handles it.
        Map<Integer, Class<? extends SoundData.Parser>> parsers = new HashMap<>();
        parsers.put(13, Frame.FrameParser.class);
        assertEquals(16, ((Frame) SoundDataParser.parse(frame(13, 16, NONCE), parsers)).serviceId);
        // Tag 14 has no entry in the map, and an empty array has no first byte; both give null.
        assertNull(SoundDataParser.parse(frame(14, 16, NONCE), parsers));
        assertNull(SoundDataParser.parse(new byte[0], parsers));
    }
}
