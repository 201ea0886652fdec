/*
 * Reads an NVT3 recording from its start. NVT3FileIsValid must be called first, because it
 * consumes the 9-byte file header; after that, each readPktFromFile call returns the next record.
 * A record is a little-endian length followed by that many payload bytes, and the payload comes
 * back as the body of a NetviewPacket.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.NetviewPktReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class NVT3PktReader implements NetviewPktReader {

  private InputStream is;
  private static final NVT3_PKT.NVT3_PKT_HEADER nvt3PktHeader = new NVT3_PKT.NVT3_PKT_HEADER();

  public NVT3PktReader(String filePath) throws FileNotFoundException {
    is = new BufferedInputStream(new FileInputStream(new File(filePath)));
  }

  @Override
  public NetviewPacket readPktFromFile(String filePath) throws IOException {
    // read data packet (payload size and payload) one by one
    byte[] buf = new byte[4];
    NetviewPacket pkt = new NetviewPacket();
    // Every record is tagged with head type 201, and setBody sets the head size to the payload
    // length.
    pkt.head.setHeadType(201);
    if (is.available() != 0) {
      is.read(buf);
      // the value of the packet size
      int payLoadSize = NVBusinessUtil.littleEndianByteArrayToInt(buf);
      // A length that is negative or larger than the bytes still available ends reading with null,
      // as does an empty stream.
      if (payLoadSize < 0 || payLoadSize > is.available()) {
        return null;
      }
      byte[] payLoad = new byte[payLoadSize];
      if (is.available() != 0) {
        is.read(payLoad);
        pkt.setBody(payLoad);
        return pkt;
      }
    }
    return null;
  }

  /* check nvt3 file header */
  public boolean NVT3FileIsValid() throws IOException {
    boolean valid = false;
    byte[] buf = new byte[4];
    // check ID
    if (is.available() != 0) {
      is.read(buf);
      if (!Arrays.equals(buf, nvt3PktHeader.ID))
        return valid;
    }

    // check the body type
    if (is.available() != 0) {
      is.read(buf);
      int size = NVBusinessUtil.littleEndianByteArrayToInt(buf);
      // The file is valid only if the ID is NVT3, the length field reads 1 and that one byte is
      // body type 1, which matches what NVT3_PKT_HEADER writes.
      if (is.available() != 0 && size == 1) {
        byte[] dataBuf = new byte[size];
        is.read(dataBuf);

        if (dataBuf[0] == 1)
          valid = true;
      }
    }
    return valid;
  }

  @Override
  public void close() throws IOException {
    is.close();
  }

}
