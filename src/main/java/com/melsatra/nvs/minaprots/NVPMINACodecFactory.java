/*
 * Adapts NetviewPacket to the MINA codec filter for datagram transport. The encoder writes a
 * packet's full bytes as one buffer. The decoder drains everything left in the incoming buffer and
 * parses it as one packet. Each factory creates one encoder and one decoder and hands the same
 * pair to every session, which works because neither holds per-session state. toString returns the
 * name given at construction; major and minor are accepted but not stored.
 */
package com.melsatra.nvs.minaprots;

import com.belvenix.net.packet.NetviewPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Datagram codec: each datagram is one NetviewPacket. Datagrams that do not parse as a packet
 * are dropped.
 */
public class NVPMINACodecFactory implements ProtocolCodecFactory {
    private final String name;
    private final ProtocolEncoder encoder = new NVPMINAEncoder();
    private final ProtocolDecoder decoder = new NVPMINADecoder();

    public NVPMINACodecFactory(String name, int major, int minor) {
        this.name = name;
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }

    @Override
    public String toString() {
        return name;
    }

    private static class NVPMINAEncoder extends ProtocolEncoderAdapter {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
            // The cast throws ClassCastException if anything other than a NetviewPacket is written
            // to the session.
            NetviewPacket pkt = (NetviewPacket) message;
            out.write(IoBuffer.wrap(pkt.getAllBytes()));
        }
    }

    private static class NVPMINADecoder extends ProtocolDecoderAdapter {
        @Override
        public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            // All remaining bytes are read in one go, so the whole buffer counts as one datagram
            // and nothing is left over for a later decode call.
            byte[] datagram = new byte[in.remaining()];
            in.get(datagram);
            NetviewPacket pkt = NetviewPacket.parseFromBytes(datagram);
            // A null parse result drops the datagram silently and writes nothing downstream.
            if (pkt != null) {
                out.write(pkt);
            }
        }
    }
}
