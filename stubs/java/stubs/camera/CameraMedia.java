// Stands in for a camera's sensor, microphone and encoders: generated pictures as H.264, a tone as G.711 u-law.
package stubs.camera;

import com.melsatra.clientj.camera.media.NVCameraMediaFrame;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.encode.H264FixedRateControl;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

/**
 * The media of one connection. A picture is drawn from its frame time (stripes moving with the
 * milliseconds, colour changing with the seconds), so replayed frames show their own time. Level
 * 0 is 320x240, each level above halves both sides (at most twice).
 */
class CameraMedia {
    static final int FRAMERATE = 10;
    static final int SAMPLE_RATE = 8000;
    static final int SAMPLES_PER_FRAME = 160;
    private static final int BITS_PER_MB = 256;
    private static final double TONE_HZ = 440;

    private H264Encoder encoder;
    private Picture picture;
    private long samples;

    static int width(int level) {
        return 320 >> Math.min(level, 2);
    }

    static int height(int level) {
        return 240 >> Math.min(level, 2);
    }

    static int bitrate(int level) {
        return ((width(level) + 15) / 16) * ((height(level) + 15) / 16) * BITS_PER_MB * FRAMERATE;
    }

    /**
     * An Annex B access unit; a new size starts a new encoder, whose first frame is a key frame.
     */
    NVCameraMediaFrame videoFrame(long timeMills, int level) {
        int w = width(level), h = height(level);
        if (picture == null || picture.getWidth() != w) {
            encoder = new H264Encoder(new H264FixedRateControl(BITS_PER_MB));
            encoder.setKeyInterval(FRAMERATE);
            picture = Picture.create(w, h, ColorSpace.YUV420J);
        }
        byte[] y = picture.getPlaneData(0);
        int shift = (int) (timeMills / 20);
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                y[row * w + col] = (byte) (((col + row + shift) & 0xFF) - 128);
            }
        }
        byte tint = (byte) ((timeMills / 1000) % 8 * 16 - 64);
        java.util.Arrays.fill(picture.getPlaneData(1), tint);
        java.util.Arrays.fill(picture.getPlaneData(2), (byte) -tint);
        VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture)));
        ByteBuffer data = encoded.getData();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        return new NVCameraMediaFrame(true, encoded.isKeyFrame(), (int) (timeMills / 1000), bytes);
    }

    NVCameraMediaFrame audioFrame(long timeMills) {
        byte[] ulaw = new byte[SAMPLES_PER_FRAME];
        for (int i = 0; i < ulaw.length; i++, samples++) {
            ulaw[i] = linearToUlaw((int) (8000 * Math.sin(2 * Math.PI * TONE_HZ * samples / SAMPLE_RATE)));
        }
        return new NVCameraMediaFrame(false, false, (int) (timeMills / 1000), ulaw);
    }

    // G.711 u-law of a 16-bit sample.
    static byte linearToUlaw(int pcm) {
        int sign = pcm < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs(pcm), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (magnitude >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }
}
