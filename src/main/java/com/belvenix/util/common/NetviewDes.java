/*
 * Wraps a javax.crypto DES Cipher with a key taken from a row of the built-in table, from caller
 * bytes, or later from setDesKey. The no-argument constructor leaves desKey null, so setDesKey
 * must run before encrypt or decrypt has a key to use. encrypt and decrypt pass the whole buffer
 * to doFinal. The deprecated desEncrypt and desDecrypt push eight-byte blocks through update and
 * keep their own pad-length byte. Constructors and cipher methods catch their exceptions, print
 * them, and leave fields null or return null or false.
 */
package com.belvenix.util.common;

import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption helper with a table of built-in keys.
 *
 */
public class NetviewDes {
	private static final String NETVIEW_DES_STR = "DES";
	/**
	 * DES works on eight-byte blocks and takes an eight-byte key, so this value also sets how many
	 * key bytes SecretKeySpec reads.
	 */
	private static final int DES_BLOCK_SIZE 	= 8;
	public static final int DES_KEY_SIZE 		= 10;

	private Key desKey 	= null;
	/**
	 * A single Cipher is re-initialised by each call, so one instance should not be used by
	 * several threads at once.
	 */
	private Cipher desCipher = null;

	static final int version = 1;

	/**
	 * The table has ten rows of eight bytes each; the int constructor selects a row by index.
	 */
	static public final byte[][] deskey = {
		{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 },
		{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 },
		{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 },
		{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 },
		{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 },
		{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 },
		{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 },
		{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 },
		{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 },
		{ (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00 },
	};

	public NetviewDes() {
		try {
			desCipher = Cipher.getInstance(NETVIEW_DES_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NetviewDes(int version) {
		try {
			desCipher = Cipher.getInstance(NETVIEW_DES_STR);
			// version indexes deskey directly. A value outside 0 to 9 throws
			// ArrayIndexOutOfBoundsException, which is caught and leaves desKey null.
			desKey = new SecretKeySpec(deskey[version], 0, deskey[version].length, NETVIEW_DES_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NetviewDes(byte[] key) {
		try {
			desCipher = Cipher.getInstance(NETVIEW_DES_STR);
			// Only the first eight bytes of key are used. A null or shorter array makes
			// SecretKeySpec throw IllegalArgumentException, which is caught, so desKey stays null.
			desKey = new SecretKeySpec(key, 0, DES_BLOCK_SIZE, NETVIEW_DES_STR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean setDesKey(byte[] key) {
		boolean res = false;
		try {
			// Follows the same eight-byte rule as the byte[] constructor, but failure returns
			// false and the previous key stays in place.
			desKey = new SecretKeySpec(key, 0, DES_BLOCK_SIZE, NETVIEW_DES_STR);
			res = true;
		} catch (Exception e) {
			res = false;
		}
		return res;
	}


	// EIGHT_BYTE blocks, last block carries the pad length
	@Deprecated
	public byte[] desEncrypt(byte[] in) {
		byte[] tail = new byte[DES_BLOCK_SIZE];
		int loop = in.length / DES_BLOCK_SIZE;
		// The output holds each full block plus one tail block. For example, 13 input bytes give
		// loop 1 and a 16-byte buffer, and 16 bytes give loop 2 and a 24-byte buffer.
		byte[] out = new byte[(loop + 1) * DES_BLOCK_SIZE];

		try {
			int i = 0, j = 0;
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			for (i = 0; i < loop; i++) {
				byte[] bout = desCipher.update(NetviewType.subarray(in, i * DES_BLOCK_SIZE, desCipher.getBlockSize()));
				if (bout != null) {
					NetviewType.arrayCopySafe(bout, 0, out, j * DES_BLOCK_SIZE, bout.length);
					j++;
				}
			}

			NetviewType.zero(tail, 0);
			// The tail takes the leftover bytes, zero-filled, and its last byte records the
			// padding added. 13 bytes leave 5, so tail[7] becomes 3. An exact multiple of 8 gives
			// an all-zero tail ending in 8.
			NetviewType.arrayCopySafe(in, loop * DES_BLOCK_SIZE, tail, 0, in.length % DES_BLOCK_SIZE);
			tail[DES_BLOCK_SIZE - 1] = (byte) (DES_BLOCK_SIZE - (in.length % DES_BLOCK_SIZE) & 0xff);

			// some padding
			byte[] bout = desCipher.update(tail);
			if (bout != null) {
				NetviewType.arrayCopySafe(bout, 0, out, desCipher.getBlockSize()
						* j, bout.length);
				j++;
			}

			bout = desCipher.doFinal();
			if (bout != null) {
				NetviewType.arrayCopySafe(bout, 0, out, desCipher.getBlockSize()
						* j, desCipher.getBlockSize());
				j++;
			}

		} catch (Exception e) {
			System.out.println("unable to encrypt..");
			e.printStackTrace();
			// Any failure returns null, so callers must check the result.
			out = null;
		}

		return out;
	}

	// EIGHT_BYTE blocks, last byte holds the pad length
	@Deprecated
	public byte[] desDecrypt(byte[] in) {
		final int loop = in.length / DES_BLOCK_SIZE;


		try {
			byte[] tout = new byte[loop * DES_BLOCK_SIZE];

			desCipher.init(Cipher.DECRYPT_MODE, desKey);

			int i = 0, j = 0;
			desCipher.update(NetviewType.subarray(in, 0, DES_BLOCK_SIZE));
			for (i = 1; i < loop; i++) {


				byte[] bout = desCipher.update(NetviewType.subarray(in, i * DES_BLOCK_SIZE,
						DES_BLOCK_SIZE));


				if (bout != null) {
					NetviewType.arrayCopySafe(bout, 0, tout, j * DES_BLOCK_SIZE, bout.length);
					j++;
				}
			}

			byte bout[] = desCipher.update(NetviewType.subarray(in, 0, DES_BLOCK_SIZE));
			if (bout != null) {
				NetviewType.arrayCopySafe(bout, 0, tout, (loop - 1) * DES_BLOCK_SIZE, bout.length);
				j++;
			}

			// The last decrypted byte is read as the pad count written by desEncrypt, and that
			// many bytes are cut off. For example, 16 bytes ending in 3 yield 13.
			int psize = tout[loop * DES_BLOCK_SIZE - 1] & 0xff;
			byte[] out = NetviewType.subarray(tout, 0, tout.length - psize);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] encrypt(byte[] in) {
		try {
			// Calling init on every call resets the cipher, so each encryption is independent of
			// earlier ones.
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			// Padding and block handling come from the provider's default transformation for "DES"
			// rather than the length byte used by desEncrypt.
			return desCipher.doFinal(in);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] decrypt(byte[] in) {
		try {
			desCipher.init(Cipher.DECRYPT_MODE, desKey);
			// A bad input length or bad padding surfaces as IllegalBlockSizeException or
			// BadPaddingException, which is printed and turned into a null result.
			return desCipher.doFinal(in);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
