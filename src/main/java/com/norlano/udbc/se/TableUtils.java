package com.norlano.udbc.se;

import com.sun.crypto.provider.SunJCE;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data is stored with its own Blowfish key mixed in. When the ciphertext is at least as long as
 * the key, the first key-length bytes alternate key and ciphertext; otherwise the whole key comes
 * first, then the ciphertext.
 */
final class TableUtils {
    private TableUtils() {
	}

	private static final String BLOWFISH = "Blowfish"; //$NON-NLS-1$

	private static boolean providerLoaded = false;

	/**
	 * Reads a 16-byte key. A failure on that layout retries with the 7-byte layout in
	 * decodeFallback.
	 */
	static byte[] decode(byte[] d) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, BadPaddingException,
			IllegalBlockSizeException {
		loadCryptoProvider();
		try {
			int keyOffset = 16;
			byte[] key = new byte[keyOffset];
			byte[] data = new byte[d.length - keyOffset];
			try {
				for (int i = 0; i < keyOffset; i++) {
					// Interleaved layout: even bytes hold the key and odd bytes the first 16 data
					// bytes. Input shorter than 32 bytes runs off the end here.
					key[i] = d[i * 2];
				}
				for (int i = 0; i < keyOffset; i++) {
					data[i] = d[i * 2 + 1];
				}
				System.arraycopy(d, keyOffset * 2, data, keyOffset, d.length - keyOffset * 2);
			} catch (ArrayIndexOutOfBoundsException ex) {
				// Key-first layout, used when the interleaved read runs past the input.
				System.arraycopy(d, 0, key, 0, keyOffset);
				System.arraycopy(d, keyOffset, data, 0, d.length - keyOffset);
			}

			// Create a key spec from our key data
			SecretKeySpec spec = new SecretKeySpec(key, BLOWFISH);

			// Create an uninitialized cipher that implements the blowfish
			// algorithm
			Cipher cipher = Cipher.getInstance(BLOWFISH);

			// Initialize the cipher and put it in DECRYPT_MODE
			cipher.init(Cipher.DECRYPT_MODE, spec);

			byte[] result = cipher.doFinal(data);

			return result;
		} catch (IllegalBlockSizeException ex) { // fall back to the 7-byte key layout
			return decodeFallback(d);
		} catch (NegativeArraySizeException ex) { // fall back to the 7-byte key layout
			return decodeFallback(d);
		}
	}

	/**
	 * Same interleaved layout with a 7-byte key over the first 14 bytes. There is no further
	 * fallback, so exceptions from here reach the caller.
	 */
	private static byte[] decodeFallback(byte[] d) throws NoSuchAlgorithmException,
	NoSuchPaddingException, InvalidKeyException, BadPaddingException,
	IllegalBlockSizeException {

		int keyOffset = 7;
		byte[] key = new byte[keyOffset];
		for (int i = 0; i < keyOffset; i++) {
			key[i] = d[i * 2];
		}
		byte[] data = new byte[d.length - keyOffset];
		for (int i = 0; i < keyOffset; i++) {
			data[i] = d[i * 2 + 1];
		}
		System.arraycopy(d, keyOffset * 2, data, keyOffset, d.length - keyOffset * 2);

		// Create a key spec from our key data
		SecretKeySpec spec = new SecretKeySpec(key, BLOWFISH);

		// Create an uninitialized cipher that implements the blowfish
		// algorithm
		Cipher cipher = Cipher.getInstance(BLOWFISH);

		// Initialize the cipher and put it in DECRYPT_MODE
		cipher.init(Cipher.DECRYPT_MODE, spec);

		byte[] result = cipher.doFinal(data);

		return result;
	}

	static byte[] encode(byte[] data) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, BadPaddingException,
			IllegalBlockSizeException {
		loadCryptoProvider();
		// Generate a random Key
		KeyGenerator kgen = KeyGenerator.getInstance(BLOWFISH);

		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		int keyOffset = raw.length;

		// Create a key spec from our key data
		SecretKeySpec spec = new SecretKeySpec(raw, BLOWFISH);

		// Create an uninitialized cipher that implements the blowfish
		// algorithm
		Cipher cipher = Cipher.getInstance(BLOWFISH);

		// Initialize the cipher and put it in ENCRYPT_MODE
		cipher.init(Cipher.ENCRYPT_MODE, spec);
		byte[] result = cipher.doFinal(data);

		// Example: a 16-byte key and 24 ciphertext bytes give 40 bytes. Bytes 0 to 31 alternate
		// key and ciphertext, and bytes 32 to 39 are ciphertext 16 to 23.
		byte[] d = new byte[result.length + keyOffset];
		if (result.length >= keyOffset) {
			int counter = 0;
			for (int i = 0; i < keyOffset; i++) {
				d[counter] = raw[i];
				counter++;
				d[counter] = result[i];
				counter++;
			}
			System.arraycopy(result, keyOffset, d, keyOffset * 2, result.length - keyOffset);
		} else {
			System.arraycopy(raw, 0, d, 0, keyOffset);
			System.arraycopy(result, 0, d, keyOffset, result.length);
		}
		return d;
	}

	/**
	 * Synchronized so concurrent first calls register the provider only once.
	 */
	private static synchronized void loadCryptoProvider() {
		if (!providerLoaded) {
			Provider p = new SunJCE();
			Security.addProvider(p);
			providerLoaded = true;
		}
	}
}
