/*
 * Encrypts and decrypts strings with an RSA key pair kept in the Android keystore under one alias.
 * The constructor loads the pair, or generates and stores it on first use, and keeps both halves
 * for the object's lifetime. Encrypt and decrypt each build a fresh Cipher from those keys and
 * exchange data as Base64 text that only this alias's private key can read back. If loading fails,
 * both keys stay null.
 */
package com.tordetor.data.crypto

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar
import java.util.GregorianCalendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class RsaKeystoreCipher(private val context: Context) {

    /**
     * Both are null when loadOrCreateKeyPair failed, and they are never reassigned after init.
     */
    private val publicKey: PublicKey?
    private val privateKey: PrivateKey?

    init {
        val keyPair = loadOrCreateKeyPair()
        this.publicKey = keyPair?.public
        this.privateKey = keyPair?.private
    }

    private fun createDecryptCipher(): Cipher? {
        val cipher = Cipher.getInstance(CIPHER)
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        return cipher
    }

    private fun createEncryptCipher(): Cipher? {
        val cipher = Cipher.getInstance(CIPHER)
        // Encryption needs only the public key; with PKCS#1 v1.5 padding and a 4096-bit key, one
        // call takes at most 512 − 11 = 501 bytes of input.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return cipher
    }

    private fun loadOrCreateKeyPair(): KeyPair? {
        try {
            val keyStore = KeyStore.getInstance(KEYSTORE_ALGORITHM)
            // The Android keystore must be loaded, with no stream or password, before its aliases
            // can be queried.
            keyStore.load(null)

            // generateKeyPair on the AndroidKeyStore provider also stores the new pair under
            // KEY_ALIAS, so the next construction takes the else branch and reuses it.
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                return createKeyPairGenerator().generateKeyPair()
            } else {
                // The public key comes from the certificate stored with the entry, and the private
                // key is fetched with no password.
                val publicKey = keyStore.getCertificate(KEY_ALIAS).publicKey
                val privateKey = keyStore.getKey(KEY_ALIAS, null) as PrivateKey
                return KeyPair(publicKey, privateKey)
            }
        } catch (e: Exception) {
            // Any failure, including an entry that is missing or is not a private key when cast,
            // is logged and yields null keys instead of a thrown exception.
            Log.e("RsaKeystoreCipher", "Could not load or create the key pair", e)
            return null

        }
    }

    private fun createKeyPairGenerator(): KeyPairGenerator {
        val keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
                KEYSTORE_ALGORITHM)
        val algorithmSpec: AlgorithmParameterSpec

        // Before API 23 the legacy KeyPairGeneratorSpec is used; it needs the Context and a
        // self-signed certificate description, here valid from now until one year later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val startDate = GregorianCalendar()
            val endDate = GregorianCalendar()
            endDate.add(Calendar.YEAR, 1)
            val builder = KeyPairGeneratorSpec.Builder(context)
                    .setAlias(KEY_ALIAS)
                    .setSubject(X500Principal(SIGNATURE_ISSUER))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(startDate.time)
                    .setEndDate(endDate.time)
                    .setKeySize(KEY_LENGTH)
            algorithmSpec = builder.build()
        } else {
            // From API 23 the key's purposes, digest and padding are fixed when it is created, and
            // the PKCS#1 padding here must match the padding named in CIPHER for the keystore to
            // accept the cipher.
            val builder = KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_DECRYPT or
                    KeyProperties.PURPOSE_ENCRYPT)
                    .setKeySize(KEY_LENGTH)
                    .setDigests(DIGEST)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            algorithmSpec = builder.build()
        }

        keyPairGenerator.initialize(algorithmSpec)
        return keyPairGenerator
    }

    /**
     * Decodes the Base64 (DEFAULT also accepts the line breaks encrypt inserts), decrypts it, and
     * builds the string as UTF-8, the same charset encrypt uses for its bytes.
     */
    @Synchronized
    fun decrypt(encrypted: String?): String? {
        val encryptedData = Base64.decode(encrypted, Base64.DEFAULT)
        val cipher = createDecryptCipher()
        cipher?.let {
            val decodedData = cipher.doFinal(encryptedData)
            return String(decodedData)
        }

        return null
    }

    /**
     * A 4096-bit key yields 512 bytes of ciphertext, which DEFAULT Base64 turns into 684
     * characters broken into lines of 76.
     */
    @Synchronized
    fun encrypt(value: String): String? {
        val cipher = createEncryptCipher()
        cipher?.let {
            val encryptedData = cipher.doFinal(value.toByteArray())
            return Base64.encodeToString(encryptedData, Base64.DEFAULT)
        }

        return null
    }

    companion object {

        private val CIPHER = "RSA/ECB/PKCS1Padding"
        private val KEYSTORE_ALGORITHM = "AndroidKeyStore"
        private val KEY_ALIAS = "tordetor"
        private val SIGNATURE_ISSUER = "CN=sample-app"
        private val KEY_LENGTH = 4096
        private val DIGEST = KeyProperties.DIGEST_SHA256
    }
}
