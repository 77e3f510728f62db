/*
 * Builds an encrypted frame from a service id, an SDK id and application bytes. encryptFrame
 * writes a 4-byte clear header (a fixed tag byte and the low 24 bits of the service id). It then
 * adds the SDK id, encrypted with AES-OFB under a key hashed from the nonce, and the application
 * data, encrypted with AES-OFB under the caller's secret. A 6-byte HMAC-SHA256 tag ends the frame.
 * The instance method encrypt only supplies the stored SDK id and application data, and
 * EncryptedBlock pairs the frame with four more HMAC bytes that asLong reads as a number.
 */
package jp.co.evvofen.sigma.twoway.frame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.evvofen.sigma.sound.SoundData;

public class Encryptor implements SoundData {

    /**
     * Stored by reference when constructed; every encrypt call encrypts these same bytes again.
     */
    final byte[] appData;
    final int sdkId;

    /**
     * Fixed 16-byte IV for the SDK-id cipher, one AES block long, which is the IV size AES-OFB
     * requires.
     */
    static final byte[] iv = new byte[]{-14, -125, 118, 100, -124, -68, 6, -111, -19, 68, -87, (byte) 216, -103, 25, -117, -105};

    public Encryptor(int sdkId, byte[] appData) {
        this.sdkId = sdkId;
        this.appData = appData;
    }

    public EncryptedBlock encrypt(int serviceId, byte[] nonce, byte[] secret) {
        return encryptFrame(serviceId, appData, nonce, sdkId, secret);
    }

    /**
     * For appData of n bytes the output is laid out as follows: bytes 0 to 3 are the header, 4 to
     * 7 the encrypted SDK id, 8 to 7+n the encrypted appData, and the last 6 bytes the HMAC tag.
     * For n = 10 the frame is 24 bytes, with the tag at 18 to 23. secret must be a valid AES key
     * length (16, 24 or 32 bytes), or init fails with a RuntimeException.
     */
    static EncryptedBlock encryptFrame(int serviceId, byte[] appData, byte[] nonce, int sdkId, byte[] secret) {
        final int headerLength = 1 + 3;
        final int sdkIdLength = 4;
        final int checksumLength = 6;
        byte[] result = new byte[headerLength + sdkIdLength + checksumLength + appData.length];
        byte[] serviceIdBytes = new byte[3];

        // Little-endian, keeping only the low 24 bits: 0x123456 becomes 0x56, 0x34, 0x12, and any
        // higher bits are dropped.
        serviceIdBytes[0] = (byte) (serviceId & 0xff);
        serviceIdBytes[1] = (byte) (serviceId >> 8 & 0xff);
        serviceIdBytes[2] = (byte) (serviceId >> 16 & 0xff);

        byte[] sdkIdBytes = new byte[sdkIdLength];

        sdkIdBytes[0] = (byte) (sdkId & 0xff);
        sdkIdBytes[1] = (byte) (sdkId >> 8 & 0xff);
        sdkIdBytes[2] = (byte) (sdkId >> 16 & 0xff);
        sdkIdBytes[3] = (byte) (sdkId >> 24 & 0xff);

        result[0] = 14;
        result[1] = serviceIdBytes[0];
        result[2] = serviceIdBytes[1];
        result[3] = serviceIdBytes[2];

        MessageDigest sha256 = null;

        try {
            sha256 =
                    MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("no SHA256");
        }

        sha256.update(nonce);
        // The 32-byte SHA-256 of the nonce is used directly as an AES-256 key for the SDK id.
        byte[] digest = sha256.digest();

        SecretKeySpec encKey = new SecretKeySpec(digest, "AES");
        Cipher aes = null;
        try {
            aes = Cipher.getInstance("AES/OFB/NoPadding");
            AlgorithmParameters params = AlgorithmParameters.getInstance("AES");
            params.init(new IvParameterSpec(iv));
            aes.init(Cipher.ENCRYPT_MODE, encKey, params);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidParameterSpecException e) {
            e.printStackTrace();
            throw new RuntimeException("Fail to encode", e);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            throw new RuntimeException("Fail to encode", e);
        }

        try {
            // OFB with no padding acts as a stream mode, so the 4 input bytes produce exactly 4
            // output bytes, written at offset 4.
            aes.doFinal(sdkIdBytes, 0, sdkIdLength, result, headerLength);
        } catch (BadPaddingException | IllegalBlockSizeException | ShortBufferException e) {
            e.printStackTrace();
            throw new RuntimeException("Fail to encode", e);
        }

        try {
            sha256 = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("no SHA256");
        }

        sha256.update(nonce);
        // Same nonce hash again, but here only its first 16 bytes serve as the IV for the appData
        // cipher, which is keyed by secret.
        byte[] digest2 = sha256.digest();

        SecretKeySpec encKey2 = new SecretKeySpec(secret, "AES");
        Cipher aes2 = null;
        try {
            aes2 = Cipher.getInstance("AES/OFB/NoPadding");
            AlgorithmParameters params = AlgorithmParameters.getInstance("AES");
            params.init(new IvParameterSpec(digest2, 0, 16));
            aes2.init(Cipher.ENCRYPT_MODE, encKey2, params);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidParameterSpecException e) {
            e.printStackTrace();
            throw new RuntimeException("Fail to encode", e);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            throw new RuntimeException("Fail to encode", e);
        }

        try {
            // The ciphertext length equals appData.length, so it exactly fills the space between
            // the SDK id and the trailing tag.
            aes2.doFinal(appData, 0, appData.length, result, headerLength + sdkIdLength);
        } catch (BadPaddingException | IllegalBlockSizeException | ShortBufferException e) {
            e.printStackTrace();
            throw new RuntimeException("Fail to encode", e);
        }

        ByteArrayOutputStream tempOut = new ByteArrayOutputStream();

        try {
            tempOut.write(nonce);
            tempOut.write(secret);
            tempOut.write(serviceIdBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The HMAC key is nonce, secret and serviceIdBytes concatenated, so a change to any of
        // them changes both tag and checksum.
        byte[] macKeyBytes = tempOut.toByteArray();


        byte[] sum = null;
        SecretKeySpec macKey = new SecretKeySpec(macKeyBytes, "HmacSha256");
        try {
            Mac hmac = Mac.getInstance("HmacSha256");
            hmac.init(macKey);
            hmac.update(sdkIdBytes);
            sum = hmac.doFinal(appData);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            throw new RuntimeException("Fail to encode", e);
        }
        // HMAC bytes 0 to 5 become the frame's trailing tag, and bytes 6 to 9 become the separate
        // checksum.
        System.arraycopy(sum, 0, result, result.length - checksumLength, checksumLength);
        byte[] checksum = new byte[4];
        System.arraycopy(sum, checksumLength, checksum, 0, 4);

        return new EncryptedBlock(result, checksum);
    }

    /**
     * Both identifiers are fixed at 0 for this type.
     */
    @Override
    public int getFid() {
        return 0;
    }

    @Override
    public int getSid() {
        return 0;
    }

    public static class EncryptedBlock {
        public final byte[] payload;
        public final byte[] checksum;

        public EncryptedBlock(byte[] payload, byte[] checksum) {
            this.payload = payload;
            this.checksum = checksum;
        }

        /**
         * Reads checksum as an unsigned little-endian 32-bit value: bytes 01 02 03 04 give
         * 0x04030201. Masking with 0xff after widening keeps negative bytes from sign-extending,
         * so the result lies between 0 and 2^32-1.
         */
        public long asLong() {
            long r = 0;
            r |= checksum[0] & 0xff;
            r |= ((long)checksum[1] & 0xff) << 8;
            r |= ((long)checksum[2] & 0xff) << 16;
            r |= ((long)checksum[3] & 0xff) << 24;
            return r;
        }
    }
}
