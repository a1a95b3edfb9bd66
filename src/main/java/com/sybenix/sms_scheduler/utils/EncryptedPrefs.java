package com.sybenix.sms_scheduler.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps Android SharedPreferences to transparently encrypt values before
 * writing to SharedPreferences and decrypt values when reading.
 */
public class EncryptedPrefs {

    private static final String char_encoding = "UTF-8";

    private static final String cipher_transformation = "AES/CBC/PKCS5Padding";

    private static final String prefs_key = "fldsjfodasjifudslfjdsaofshaufihadsf";

    private final SharedPreferences prefs;

    /**
     * True to encrypt keys as well as values, false to encrypt values
     * only.
     */
    private final boolean enabled;

    /** Cipher used to encrypt values. */
    private final Cipher encryptCipher;

    /** Cipher used to decrypt values. */
    private final Cipher decryptCipher;

    /** Cipher used to encrypt keys. */
    private final Cipher keyCipher;

    /** Key of the value ciphers, which take a new IV for each value. */
    private SecretKeySpec secretKeySpec;


    /**
     * Init encryption ciphers based on key
     */

    public EncryptedPrefs(final Context context, final String name,
                          final String key, final boolean enabled) {
        try {
            encryptCipher = Cipher.getInstance(cipher_transformation);
            decryptCipher = Cipher.getInstance(cipher_transformation);
            // Keys use ECB without an IV, so the same key name always encrypts to the same stored
            // name. get, put and remove rely on this to find an entry.
            keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Must come after creating encryptCipher, since createIv reads its block size.
            initCiphers(key);
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            this.enabled = enabled;
        } catch (final GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (final UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }


    /**
     * Encrypts value and puts it into prefs.
     *
     * @param key
     * @param value
     */
    private void putEncrypted(String key, String value) {
            try {
                encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, createIv());
            } catch (final GeneralSecurityException e) {
                throw new CryptoException(e);
            }
            // The IV is stored in front of the value, so decrypt can read it back.
            final String newValue = Base64.encodeToString(encryptCipher.getIV(), Base64.NO_WRAP) + ":" + encryptWith(value, encryptCipher);
            prefs.edit().putString(key, newValue).commit();
    }


    /**
     * Encrypts and base64 encodes the encrypted bytes.
     *
     * @param value
     * @param cipher
     * @return Base64 encoded version of encrypted value
     */
    protected String encryptWith(String value, Cipher cipher) {
        try {
            // NO_WRAP keeps the stored string on one line, and decrypt uses the same flag.
            return Base64.encodeToString(doCipher(cipher, value.getBytes(char_encoding)), Base64.NO_WRAP);
        } catch (final UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }


    /**
     * Run data through cipher. This method does not Base64 encode.
     *
     * @param cipher
     * @param data
     * @return Processed bytes
     */
    private static byte[] doCipher(final Cipher cipher, final byte[] data) {
        // doFinal resets the cipher to its initial state, so the shared ciphers are reused on each
        // call. They hold state during a call and must not be used from several threads at once.
        // Every failure, including bad padding, becomes an unchecked CryptoException.
        try {
            return cipher.doFinal(data);
        } catch (final Exception e) {
            throw new CryptoException(e);
        }
    }

    /**
     * A random IV of one block (16 bytes for AES), new for every value, so equal values or
     * prefixes give different stored text.
     */
    protected IvParameterSpec createIv() {
        byte[] ivreq = new byte[encryptCipher.getBlockSize()];
        new SecureRandom().nextBytes(ivreq);
        return new IvParameterSpec(ivreq);
    }


    /**
     * Create encryption and decryption ciphers
     *
     * @param key
     */
    protected void initCiphers(final String key)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException {
        final IvParameterSpec iv = createIv();
        secretKeySpec = deriveKey(key);
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
        keyCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
    }

    /**
     * Stores the value encrypted, or removes the entry when value is null.
     */
    public void put(final String key, final String value) {
        // Removal also passes through encryptKey, so it hits the same stored name as put.
        if (value == null) {
            prefs.edit().remove(encryptKey(key)).commit();
        } else {
            final String encryptedKey = encryptKey(key);
            putEncrypted(encryptedKey, value);
        }
    }



    /**
     * Derive a key suitable for use with AES from an arbitrary string. This is
     * done by computing the SHA-256 hash of the string.
     *
     * @param someKey
     *            The key to derive from. Can be any arbitrary string.
     * @return AES key bytes
     */
    protected SecretKeySpec deriveKey(final String someKey)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // SHA-256 yields 32 bytes, so the AES key is 256 bits.
        final byte[] key = sha256(someKey);
        return new SecretKeySpec(key, cipher_transformation);
    }

    /**
     * Compute the SHA-256 hash of String s. Returns evenly sized byte array.
     *
     * @param s
     * @return SHA-256 hash.
     */
    protected byte[] sha256(final String s)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        byte[] returnVal = digest.digest(s.getBytes(char_encoding));
        return returnVal;
    }

    public String get(final String key) {
            String encryptedKey = encryptKey(key);
            // A missing entry returns null without decrypting.
            if (prefs.contains(encryptedKey)) {
                final String encValue = prefs.getString(encryptedKey, "");
                return decrypt(encValue);
            }
        return null;
    }

    private String encryptKey(final String key) {
        return enabled ? encryptWith(key, keyCipher) : key;
    }


    /**
     * Decrypt base64 encoded encrypted String
     *
     * @param value
     * @return Decrypted value
     */
    protected String decrypt(final String value) {
        final String[] ivAndValue = value.split(":");
        try {
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(Base64.decode(ivAndValue[0], Base64.NO_WRAP)));
        } catch (final GeneralSecurityException e) {
            throw new CryptoException(e);
        }
        final byte[] bytes = Base64.decode(ivAndValue[1], Base64.NO_WRAP);
        byte[] returnVal = doCipher(decryptCipher, bytes);
        try {
            return new String(returnVal, char_encoding);
        } catch (final UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }


}
