/*
 * Encrypts and decrypts byte arrays with the XXTEA block cipher under a four-int key. Encryption
 * packs the bytes little-endian into ints, appends one extra int holding the plaintext length,
 * scrambles all the ints in place, and unpacks them to bytes. Decryption reverses this, then uses
 * the trailing length int to check the result and trim off the padding. An empty input is returned
 * unchanged by both.
 */
package com.dortaria.diffusion.content.encoding;

import java.util.Arrays;

/**
 * XXTEA encryption/decryption.
 */
public final class XXTEA implements Encrypter {
    private static final int DELTA = 0x9e3779b9;
    private static final int[] DEFAULT_KEY = { 0, 0, 0, 0 };

    private final int[] key;

    /**
     * Constructor for default key.
     */
    public XXTEA() {
        this(DEFAULT_KEY);
    }

    /**
     * Masking with 0xff gives a value from 0 to 255, so negative bytes do not sign-extend into the
     * upper bits when OR'd into an int.
     */
    private static int byteToInt(byte[] bytes, int offset) {
        return ((int) bytes[offset]) & 0xff;
    }

    /**
     * @param in encrypted input, decrypted in place
     */
    private void decryptInPlace(int[] in) {
        final int length = in.length;
        // The round count falls as the array grows: 3 ints give 6 + 52 / 3 = 23 rounds.
        int round = 6 + 52 / length;
        // Starts from the sum that encryption reaches after its last round, then steps back by
        // DELTA each round, so the rounds are undone in reverse order.
        int large = round * DELTA;
        int next1 = in[0];
        do {
            int adj = large >> 2 & 3;
            final int focus2 = length - 1;
            int ind;
            for (ind = focus2; ind > 0; --ind) {
                int next2 = in[ind - 1];
                next1 = in[ind] -= intMid(next2, next1, large, ind, adj);
            }
            // After the loop ind is 0, so the wrap-around step for in[0] uses key index 0 combined
            // with adj.
            int next2 = in[focus2];
            next1 = in[0] -= intMid(next2, next1, large, ind, adj);
            large -= DELTA;
        } while (--round > 0);
    }

    /**
     * @param in plaintext input, encrypted in place
     */
    private void encryptInPlace(int[] in) {
        int round = 6 + 52 / in.length;
        int large = 0;
        int focus2 = in.length - 1;
        int next1 = in[focus2];
        // Each round walks forward, adding the mix of each word's neighbours into it, and finishes
        // by mixing the last word with the first.
        do {
            large += DELTA;
            int adj = large >> 2 & 3;
            int ind = 0;
            while (ind < focus2) {
                next1 = in[ind] += intMid(next1, in[ind + 1], large, ind, adj);
                ++ind;
            }
            next1 = intMid(next1, in[0], large, ind, adj);
            next1 = in[focus2] += next1;
        } while (--round > 0);
    }

    private void intsToLittleEndianBytes(int[] in, byte[] out) {
        for (int ind = 0; ind < out.length; ++ind) {
            // Byte ind comes from int ind / 4, shifted right by 8 times (ind mod 4); a shorter out
            // drops the trailing ints and the padding bytes.
            out[ind] = (byte) (in[ind >> 2] >> ((ind & 3) << 3));
        }
    }

    private static void littleEndianBytesToInts(byte[] in, int[] out) {
        // Rounds down to a multiple of 4; for 5 bytes the ceiling is 4 and the one left-over byte
        // goes into the low byte of out[1].
        int ceiling = in.length & ~3;
        int i = 0;
        while (i < ceiling) {
            out[i >> 2] = byteToInt(in, i)
            | byteToInt(in, i + 1) << 8
            | byteToInt(in, i + 2) << 16
            | byteToInt(in, i + 3) << 24;
            i += 4;
        }
        switch (in.length - ceiling) {
        case 1:
            out[i >> 2] = byteToInt(in, ceiling);
            break;
        case 2:
            out[i >> 2] = byteToInt(in, ceiling)
            | byteToInt(in, ceiling + 1) << 8;
            break;
        case 3:
            out[i >> 2] = byteToInt(in, ceiling)
            | byteToInt(in, ceiling + 1) << 8
            | byteToInt(in, ceiling + 2) << 16;
            break;
        default:
            break;
        }
    }

    /**
     * Mixes the two neighbouring words with the round sum and a key word picked by the word index
     * and adj, both reduced to 0 to 3.
     */
    private int intMid(int next2, int next1, int large, int ind, int adj) {
        return ((next2 >>> 5 ^ next1 << 2)
            + (next1 >>> 3 ^ next2 << 4))
            ^ ((large ^ next1)
            + (next2 ^ key[ind & 3 ^ adj]));
    }

    /**
     * @param bytes bytes to convert, padded or truncated to 16
     * @return a key of four ints
     */
    public static int[] toKey(byte[] bytes) {
        final int[] key = new int[4];
        // Arrays.copyOf pads shorter input with zero bytes and cuts longer input to 16 bytes,
        // giving exactly four ints.
        littleEndianBytesToInts(Arrays.copyOf(bytes, 16), key);
        return key;
    }

    /**
     * @see com.dortaria.diffusion.content.encoding.Encrypter#decrypt(byte[])
     */
    @Override
    public byte[] decrypt(byte[] bytes) {
        if (bytes.length == 0) {
            return bytes;
        }
        // Ciphertext is always a whole number of ints, so a length not divisible by 4 cannot have
        // come from encrypt.
        if ((bytes.length & 3) != 0) {
            throw new IllegalArgumentException("Ciphertext corrupted");
        }
        final int[] in = new int[bytes.length >> 2];
        littleEndianBytesToInts(bytes, in);
        decryptInPlace(in);
        final int ceiling = in.length - 1;
        final int lH = in[ceiling];
        // The stored length must need exactly the number of data ints present: 12 bytes give 3
        // ints, so ceiling is 2, and a length of 5 rounds up to 8, and 8 / 4 = 2, which passes.
        if ((lH + 3 & ~3) >> 2 != ceiling) {
            throw new IllegalArgumentException("Ciphertext corrupted");
        }
        final byte[] ret = new byte[lH];
        intsToLittleEndianBytes(in, ret);
        return ret;
    }

    /**
     * @see com.dortaria.diffusion.content.encoding.Encrypter#encrypt(byte[])
     */
    @Override
    public byte[] encrypt(byte[] bytes) {
        if (bytes.length == 0) {
            return bytes;
        }
        // 5 bytes need (5 + 3) / 4 = 2 data ints plus 1 for the length, so 3 ints and 12 output
        // bytes.
        final int[] in = new int[(bytes.length + 3 >> 2) + 1];
        littleEndianBytesToInts(bytes, in);
        in[in.length - 1] = bytes.length;
        encryptInPlace(in);
        final byte[] ret = new byte[in.length * 4];
        intsToLittleEndianBytes(in, ret);
        return ret;
    }

    /**
     * @param key key, must have length 4
     */
    public XXTEA(int[] key) {
        if (key.length != 4) {
            throw new IllegalArgumentException("Invalid key length " + key.length);
        }
        // The key is copied, so later changes to the caller's array do not affect this cipher.
        this.key = Arrays.copyOf(key, key.length);
    }
}
