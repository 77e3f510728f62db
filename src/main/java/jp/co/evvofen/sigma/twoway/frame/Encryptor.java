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

    final byte[] key;
    final int seed;

    static final byte[] iv = new byte[]{-14, -125, 118, 100, -124, -68, 6, -111, -19, 68, -87, (byte) 216, -103, 25, -117, -105};

    public Encryptor(int seed, byte[] key) {
        this.seed = seed;
        this.key = key;
    }

    public EncryptedBlock encrypt(int tag, byte[] nonce, byte[] channel) {
        return encryptFrame(tag, key, nonce, seed, channel);
    }

    static EncryptedBlock encryptFrame(int tag, byte[] key, byte[] nonce, int seed, byte[] peer) {
        final int headerLength = 1 + 3;
        final int seedLength = 4;
        final int checksumLength = 6;
        byte[] result = new byte[headerLength + seedLength + checksumLength + key.length];
        byte[] buf1 = new byte[3];

        buf1[0] = (byte) (tag & 0xff);
        buf1[1] = (byte) (tag >> 8 & 0xff);
        buf1[2] = (byte) (tag >> 16 & 0xff);

        byte[] buf2 = new byte[4];

        buf2[0] = (byte) (seed & 0xff);
        buf2[1] = (byte) (seed >> 8 & 0xff);
        buf2[2] = (byte) (seed >> 16 & 0xff);
        buf2[3] = (byte) (seed >> 24 & 0xff);

        result[0] = 14;
        result[1] = buf1[0];
        result[2] = buf1[1];
        result[3] = buf1[2];

        MessageDigest sha256 = null;

        try {
            sha256 =
                    MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("no SHA256");
        }

        sha256.update(nonce);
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
            aes.doFinal(buf2, 0, 4, result, 4);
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
        byte[] digest2 = sha256.digest();

        SecretKeySpec encKey2 = new SecretKeySpec(peer, "AES");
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
            aes2.doFinal(key, 0, key.length, result, 4 + 4);
        } catch (BadPaddingException | IllegalBlockSizeException | ShortBufferException e) {
            e.printStackTrace();
            throw new RuntimeException("Fail to encode", e);
        }

        ByteArrayOutputStream tempOut = new ByteArrayOutputStream();

        try {
            tempOut.write(nonce);
            tempOut.write(peer);
            tempOut.write(buf1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] foldPeer = tempOut.toByteArray();


        byte[] sum = null;
        SecretKeySpec macKey = new SecretKeySpec(foldPeer, "HmacSha256");
        try {
            Mac hmac = Mac.getInstance("HmacSha256");
            hmac.init(macKey);
            hmac.update(buf2);
            sum = hmac.doFinal(key);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            throw new RuntimeException("Fail to encode", e);
        }
        System.arraycopy(sum, 0, result, result.length - checksumLength, checksumLength);
        byte[] checksum = new byte[4];
        System.arraycopy(sum, checksumLength, checksum, 0, 4);

        return new EncryptedBlock(result, checksum);
    }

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
