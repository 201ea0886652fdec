package com.melsatra.android.media;

import org.jcodec.codecs.h264.BufferH264ES;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Muxes a recording into an MP4: the H.264 stream as the video track (framerate frames a second)
 * and the u-law audio, decoded to 16-bit PCM, as the audio track; both start at the video's
 * first key frame.
 */
public class NVMediaConverter {

    public static boolean nvt2mp4(NetviewCodec codec, NVMediaRecordResult result, int framerate,
                                  String audioSrcPath, String videoSrcPath, String targetPath) {
        SeekableByteChannel out = null;
        try {
            out = NIOUtils.writableChannel(new File(targetPath));
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            if (result.videoFrames > 0) {
                BufferH264ES es = new BufferH264ES(NIOUtils.fetchFromFile(new File(videoSrcPath)));
                Packet frame = es.nextFrame();
                MuxerTrack video = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(
                        H264Utils.getPicSize(es.getSps()[0]), ColorSpace.YUV420));
                for (int n = 0; frame != null; n++, frame = es.nextFrame()) {
                    video.addFrame(Packet.createPacket(frame.getData(), n, framerate, 1, n, frame.getFrameType(), null));
                }
            }
            if (result.audioFrames > 0) {
                byte[] ulaw = NIOUtils.toArray(NIOUtils.fetchFromFile(new File(audioSrcPath)));
                // The audio recorded before the video's first key frame (8 samples a millisecond) is dropped.
                long early = result.videoFrames > 0 ? (result.videoStartPTS - result.audioStartPTS) * 8 : 0;
                ulaw = Arrays.copyOfRange(ulaw, (int) Math.max(0, Math.min(early, ulaw.length)), ulaw.length);
                muxer.addPCMAudioTrack(AudioFormat.MONO_S16_LE(8000)).addSamples(ByteBuffer.wrap(codec.decodeAudio(ulaw)));
            }
            muxer.finish();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            NIOUtils.closeQuietly(out);
        }
    }
}
