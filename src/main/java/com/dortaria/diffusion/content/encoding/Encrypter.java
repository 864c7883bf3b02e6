package com.dortaria.diffusion.content.encoding;

/**
 * Encrypts and decrypts byte arrays.
 */
public interface Encrypter {

    byte[] encrypt(byte[] bytes);

    byte[] decrypt(byte[] bytes);
}
