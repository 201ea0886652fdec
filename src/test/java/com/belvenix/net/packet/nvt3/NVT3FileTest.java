/*
 * Exercises the NVT3 record file. NVT3PktIOHelper lays out camera and client files under NVT3,
 * then user, camera and session folders. The camera writer appends packets, and NVT3PktReader
 * checks the "NVT3" header and returns records in order. The reader gives null at end of file or
 * on a truncated record.
 */
package com.belvenix.net.packet.nvt3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvenix.net.packet.NetviewPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class NVT3FileTest {

    private static NetviewPacket packet(String body) {
        NetviewPacket pkt = new NetviewPacket();
        pkt.setBody(body.getBytes());
        return pkt;
    }

    @Test
    public void packetsWrittenThroughTheHelperReadBackInOrder() throws IOException {
        // A nanoTime suffix gives each run its own camera folder, so files from an earlier run are
        // not read back.
        String camera = "cam-" + System.nanoTime();
        NVT3PktIOHelper helper = new NVT3PktIOHelper(42L, camera, "session1");
        helper.init();
        String path = helper.getCameraWriter().getFilePath();
        String sep = File.separator;
        // The S3 key is the local path relative to the NVT3 folder, joined with the platform
        // separator.
        assertTrue(path.endsWith(sep + "NVT3" + sep + "42" + sep + camera + sep + "session1" + sep + "CAMERA_DATA.nvt3"));
        assertEquals("42" + sep + camera + sep + "session1" + sep + "CAMERA_DATA.nvt3", helper.getCameraWriter().getS3Key());
        helper.getCameraWriter().writePktToFile(packet("first"));
        helper.getCameraWriter().writePktToFile(packet("second"));
        helper.closeWriter();

        NVT3PktReader reader = new NVT3PktReader(path);
        assertTrue(reader.NVT3FileIsValid());
        NetviewPacket first = reader.readPktFromFile(null);
        assertEquals("first", new String(first.bodyBuf));
        // Packets are built with no head type, yet the test expects the camera writer to have set
        // type 201 on each one.
        assertEquals(201, first.head.getHeadType());
        assertEquals("second", new String(reader.readPktFromFile(null).bodyBuf));
        // A read past the last record returns null rather than throwing.
        assertNull(reader.readPktFromFile(null));
        reader.close();
        // The client file is expected to exist even though nothing was written to it.
        assertTrue(new File(helper.getClientWriter().getFilePath()).exists());
    }

    @Test
    public void aWrongHeaderOrTruncatedRecordIsRefused() throws IOException {
        File bad = File.createTempFile("bad", ".nvt3");
        // The file starts with "NVT2" instead of the "NVT3" magic, so validation fails.
        Files.write(bad.toPath(), "NVT2\1\0\0\0\1".getBytes());
        NVT3PktReader reader = new NVT3PktReader(bad.getPath());
        assertFalse(reader.NVT3FileIsValid());
        reader.close();

        File cut = File.createTempFile("cut", ".nvt3");
        NVT3PktWriter writer = new NVT3PktWriter(cut.getPath(), "key");
        writer.writePktToFile(packet("complete"));
        writer.close();
        byte[] whole = Files.readAllBytes(cut.toPath());
        try (FileOutputStream out = new FileOutputStream(cut)) {
            // Dropping the last three bytes leaves the header intact, so the file still validates,
            // but its only record is incomplete and reads as null.
            out.write(Arrays.copyOf(whole, whole.length - 3));
        }
        reader = new NVT3PktReader(cut.getPath());
        assertTrue(reader.NVT3FileIsValid());
        assertNull(reader.readPktFromFile(null));
        reader.close();
        // The first four bytes of a written file are the ASCII magic "NVT3".
        assertArrayEquals("NVT3".getBytes(), Arrays.copyOf(whole, 4));
    }
}
