/*
 * Defines the NVT3 file layout: a fixed header that identifies the file, then records that each
 * hold one packet body after its length.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.NetviewPacket;

public class NVT3_PKT {

  public NVT3_PKT_HEADER header;
  public NVT3_PKT_BODY body;


  public static class NVT3_PKT_HEADER {
    public byte[] ID = new byte[] {(byte) 'N', (byte) 'V', (byte) 'T',
        (byte) '3'};
    public byte bodyType = 0x01;
    public byte[] data = new byte[] {bodyType};
    /**
     * Holds the length of data, here 1, in little-endian order, so getBytes gives the four ID
     * bytes, then the length bytes, then the one type byte.
     */
    public byte[] size = NVBusinessUtil.intToLittleEndianByteArray(data.length);

    public byte[] getBytes() {
      byte[] allBytes = new byte[ID.length + size.length + data.length];
      System.arraycopy(ID, 0, allBytes, 0, ID.length);
      System.arraycopy(size, 0, allBytes, ID.length, size.length);
      System.arraycopy(data, 0, allBytes, ID.length + size.length,
          data.length);
      return allBytes;
    }
  }

  /*
   * The first 4 bytes is the data packet size followed by the real data to be
   * read
   */
  public static class NVT3_PKT_BODY {
    public byte[] size;
    public byte[] data;

    public void decode(NetviewPacket pkt) {
      // The record refers to the packet's own body array rather than a copy, and its size is that
      // array's length; for example, a 300-byte body gives 2C 01 00 00 in little-endian order.
      data = pkt.bodyBuf;
      size = NVBusinessUtil.intToLittleEndianByteArray(pkt.bodyBuf.length);
    }
    public byte[] getBytes() {
      byte[] allBytes = new byte[size.length + data.length];
      System.arraycopy(size, 0, allBytes, 0, size.length);
      System.arraycopy(data, 0, allBytes, size.length, data.length);
      return allBytes;
    }
  }
}
