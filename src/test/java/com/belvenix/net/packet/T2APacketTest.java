/*
 * Round-trips the T2A transaction request packets through encode, getAllBytes, parseFromBytes and
 * decode. It checks that every field survives, that an unset client key decodes as null, and that
 * decode returns false for a packet of another type or a body that is not JSON.
 */
package com.belvenix.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvenix.net.packet.tran.T2A_CALL_CONTROL_REQPKT;
import com.belvenix.net.packet.tran.T2A_STOP_TRANSESSION_REQPKT;

import org.junit.Test;

public class T2APacketTest {

    @Test
    public void callControlSurvivesTheWire() {
        // The setters chain and encode returns the NetviewPacket; its bytes then go through
        // parseFromBytes as they would after a network hop.
        NetviewPacket pkt = new T2A_CALL_CONTROL_REQPKT().setEnableConversation(true)
                .setS3ClientKey("1/cam/s/CLIENT_DATA.nvt3").setS3CameraKey("1/cam/s/CAMERA_DATA.nvt3")
                .setUniqueID("u-7").setEndTime(1700000000000L).setBucket("bell-bucket").encode();
        NetviewPacket received = NetviewPacket.parseFromBytes(pkt.getAllBytes());

        T2A_CALL_CONTROL_REQPKT back = new T2A_CALL_CONTROL_REQPKT();
        assertTrue(back.decode(received));
        assertTrue(back.isEnableConversation());
        assertEquals("1/cam/s/CLIENT_DATA.nvt3", back.getS3ClientKey());
        assertEquals("1/cam/s/CAMERA_DATA.nvt3", back.getS3CameraKey());
        assertEquals("u-7", back.getUniqueID());
        // getEndTime returns a boxed Long, so the expected value is boxed too, making assertEquals
        // compare equal objects.
        assertEquals(Long.valueOf(1700000000000L), back.getEndTime());
        assertEquals("bell-bucket", back.getBucket());
    }

    @Test
    public void stopSessionKeepsAMissingClientKeyNull() {
        NetviewPacket pkt = new T2A_STOP_TRANSESSION_REQPKT().setS3CameraKey("cam-key")
                .setUniqueID("u-8").setEndTime(5L).setBucket("b").encode();
        T2A_STOP_TRANSESSION_REQPKT back = new T2A_STOP_TRANSESSION_REQPKT();
        assertTrue(back.decode(NetviewPacket.parseFromBytes(pkt.getAllBytes())));
        assertEquals("cam-key", back.getS3CameraKey());
        assertNull(back.getS3ClientKey());
        assertEquals(Long.valueOf(5L), back.getEndTime());
    }

    @Test
    public void aPacketOfAnotherTypeOrBadBodyIsNotDecoded() {
        NetviewPacket call = new T2A_CALL_CONTROL_REQPKT().setUniqueID("u").setEndTime(1L).encode();
        // Each decoder accepts only its own packet type, so a call-control packet given to the
        // stop-session decoder must give false.
        assertFalse(new T2A_STOP_TRANSESSION_REQPKT().decode(call));

        NetviewPacket garbage = new NetviewPacket();
        // The head type is set by hand and the body is plain text, so decode must return false
        // rather than throw.
        garbage.head.setHeadType(258);
        garbage.setBody("not json".getBytes());
        assertFalse(new T2A_CALL_CONTROL_REQPKT().decode(garbage));
    }
}
