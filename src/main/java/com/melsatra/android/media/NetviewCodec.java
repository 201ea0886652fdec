package com.melsatra.android.media;

import android.graphics.Bitmap;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.nio.ByteBuffer;

/**
 * The camera link's codecs: H.264 (Annex B access units) decoded into Bitmaps, and G.711 u-law
 * at 8 kHz mono, decoded to and encoded from 16-bit little-endian PCM. The H.264 decoder keeps
 * its state in this instance.
 */
public class NetviewCodec {
    private H264Decoder decoder;
    private byte[][] pictureBuffer;

    public NetviewCodec() {
    }

    /**
     * Decodes one access unit; width and height (the channel's) size the picture buffer. Returns
     * null when no picture comes out.
     */
    public Bitmap decodeVideo(byte[] data, int width, int height) {
        if (decoder == null) {
            decoder = new H264Decoder();
            pictureBuffer = Picture.create((width + 15) & ~15, (height + 15) & ~15, ColorSpace.YUV420).getData();
        }
        Picture yuv = decoder.decodeFrame(ByteBuffer.wrap(data), pictureBuffer);
        if (yuv == null) {
            return null;
        }
        Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
        int w = yuv.getCroppedWidth();
        int h = yuv.getCroppedHeight();
        byte[] px = rgb.getPlaneData(0);
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y * rgb.getWidth() + x) * 3;
                argb[y * w + x] = 0xff000000 | (px[i] + 128) << 16 | (px[i + 1] + 128) << 8 | (px[i + 2] + 128);
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    /** u-law bytes to 16-bit little-endian PCM, two bytes per sample. */
    public byte[] decodeAudio(byte[] ulaw) {
        byte[] pcm = new byte[ulaw.length * 2];
        for (int i = 0; i < ulaw.length; i++) {
            int u = ~ulaw[i] & 0xff;
            int t = ((u & 0x0f) << 3) + 0x84 << ((u & 0x70) >> 4);
            int s = (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    /** The first length bytes of 16-bit little-endian PCM to u-law, one byte per sample. */
    public byte[] encodeAudio(byte[] pcm, int length) {
        byte[] ulaw = new byte[length / 2];
        for (int i = 0; i < ulaw.length; i++) {
            int s = (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8);
            int sign = s < 0 ? 0x80 : 0;
            int m = Math.min(Math.abs(s), 32635) + 0x84;
            int exp = 7;
            for (int bit = 0x4000; (m & bit) == 0 && exp > 0; bit >>= 1) {
                exp--;
            }
            ulaw[i] = (byte) ~(sign | exp << 4 | (m >> (exp + 3)) & 0x0f);
        }
        return ulaw;
    }
}
