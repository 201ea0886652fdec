package com.belvenix.util.common;

/**
 * Byte array helpers that clamp to the arrays' bounds instead of throwing.
 */
public class NetviewType {

	/**
	 * Returns a copy of up to length bytes of src starting at offset; shorter when src ends first.
	 */
	public static byte[] subarray(byte[] src, int offset, int length) {
		int start = Math.max(offset, 0);
		int len = Math.max(Math.min(length, src.length - start), 0);
		byte[] ret = new byte[len];
		if (len > 0) {
			System.arraycopy(src, start, ret, 0, len);
		}
		return ret;
	}

	/**
	 * Copies as many of len bytes as fit in both arrays and returns the number copied.
	 */
	public static int arrayCopySafe(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
		if (src == null || dst == null || srcPos < 0 || dstPos < 0) {
			return 0;
		}
		int n = Math.min(len, Math.min(src.length - srcPos, dst.length - dstPos));
		if (n <= 0) {
			return 0;
		}
		System.arraycopy(src, srcPos, dst, dstPos, n);
		return n;
	}

	/**
	 * Sets buf[offset] to the end of buf to 0.
	 */
	public static void zero(byte[] buf, int offset) {
		for (int i = Math.max(offset, 0); i < buf.length; i++) {
			buf[i] = 0;
		}
	}
}
