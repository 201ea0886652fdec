/*
 * Pins the wire format of NetviewPacket: a 16-byte little-endian head of type, flag and body size,
 * followed by the body. Packets are serialized with getAllBytes and parsed back both from a byte
 * array and from a stream that returns one byte per read, so stream parsing must loop until it is
 * full. Rejection cases cover oversize, negative and truncated sizes. A flagged body is decrypted
 * with NetviewDes keyed by the flag value.
 */
package com.belvenix.net.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvenix.util.common.NetviewDes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class NetviewPacketTest {

    /**
     * Writes type, flag and size through a NetviewPacketHead view over a fresh 16-byte array and
     * returns that array, so the setters must write into the caller's array.
     */
    private static byte[] head(int type, int flag, int size) {
        byte[] h = new byte[16];
        NetviewPacketHead view = new NetviewPacketHead(h);
        view.setHeadType(type);
        view.setHeadFlag(flag);
        view.setHeadSize(size);
        return h;
    }

    /** Hands out one byte per read, as a slow socket may. */
    private static InputStream trickle(byte[] data) {
        // Reads are capped at one byte, so a parser that expects one read to fill its buffer would
        // see a short packet.
        return new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        };
    }

    @Test
    public void headIsLittleEndianTypeFlagSizeOverTheCallersArray() {
        byte[] h = head(0x0102, 3, 0x0A0B0C0D);
        // Type 0x0102 lands as bytes 2, 1 at offset 0, flag 3 at offset 4, and size 0x0A0B0C0D
        // reversed at offset 8; bytes 12 to 15 stay zero.
        assertArrayEquals(new byte[] {2, 1, 0, 0, 3, 0, 0, 0, 0x0D, 0x0C, 0x0B, 0x0A, 0, 0, 0, 0}, h);
        NetviewPacketHead view = new NetviewPacketHead(new byte[16]);
        assertEquals(0, view.getHeadSize());
        assertEquals(0, view.getHeadFlag());
    }

    @Test
    public void allBytesCarryTheBodyLengthAndParseBack() {
        NetviewPacket pkt = new NetviewPacket();
        pkt.head.setHeadType(258);
        pkt.setBody("hello".getBytes(StandardCharsets.UTF_8));
        byte[] all = pkt.getAllBytes();
        // 16 head bytes plus 5 body bytes give 21, and setBody sets the head size to 5.
        assertEquals(21, all.length);

        NetviewPacket back = NetviewPacket.parseFromStream(trickle(all), true);
        assertEquals("hello", new String(back.bodyBuf, StandardCharsets.UTF_8));
        assertEquals(5, back.head.getHeadSize());
        assertArrayEquals(back.bodyBuf, NetviewPacket.parseFromBytes(all).bodyBuf);
    }

    @Test
    public void aPacketWithNoBodyIsItsHeadAlone() {
        NetviewPacket pkt = NetviewPacket.parseFromStream(new ByteArrayInputStream(head(5, 0, 0)), true);
        assertArrayEquals(head(5, 0, 0), pkt.getAllBytes());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(NetviewPacket.flushToStream(out, pkt));
        assertArrayEquals(head(5, 0, 0), out.toByteArray());
    }

    @Test
    public void parseFromStreamRejectsOversizeAndCutPackets() {
        // A declared size of 1024000 is refused, as is -1. A head declaring 10 with only 4 bytes
        // after it, and a 7-byte stream shorter than a head, both give null.
        assertNull(NetviewPacket.parseFromStream(new ByteArrayInputStream(head(1, 0, 1024000)), true));
        assertNull(NetviewPacket.parseFromStream(new ByteArrayInputStream(head(1, 0, -1)), true));
        byte[] cut = new byte[20];
        System.arraycopy(head(1, 0, 10), 0, cut, 0, 16);
        assertNull(NetviewPacket.parseFromStream(new ByteArrayInputStream(cut), true));
        assertNull(NetviewPacket.parseFromStream(new ByteArrayInputStream(new byte[7]), true));
    }

    @Test
    public void parseFromBytesRejectsEmptyOrShortBodies() {
        // Unlike the stream parser, parseFromBytes returns null for a zero-size body. It also
        // returns null for an array shorter than the 16-byte head, and for a body shorter than the
        // size declared.
        assertNull(NetviewPacket.parseFromBytes(head(1, 0, 0)));
        assertNull(NetviewPacket.parseFromBytes(new byte[15]));
        byte[] shortBody = new byte[18];
        System.arraycopy(head(1, 0, 3), 0, shortBody, 0, 16);
        assertNull(NetviewPacket.parseFromBytes(shortBody));
    }

    @Test
    public void flaggedBodiesAreDecryptedWithTheKeyOfTheFlag() {
        byte[] plain = "{\"unit\":\"discovery\"}".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = new NetviewDes(3).desEncrypt(plain);
        // The 20-byte plaintext becomes 24 bytes of ciphertext, the next multiple of the 8-byte
        // DES block.
        assertEquals(24, cipher.length);
        byte[] wire = new byte[16 + cipher.length];
        System.arraycopy(head(8, 3, cipher.length), 0, wire, 0, 16);
        System.arraycopy(cipher, 0, wire, 16, cipher.length);

        NetviewPacket pkt = NetviewPacket.parseFromBytes(wire);
        assertArrayEquals(plain, pkt.bodyBuf);
        // After decryption the head size holds the plaintext length, 20, not the 24 that was on
        // the wire.
        assertEquals(plain.length, pkt.head.getHeadSize());
        assertArrayEquals(plain, NetviewPacket.parseFromStream(trickle(wire), true).bodyBuf);
    }
}
