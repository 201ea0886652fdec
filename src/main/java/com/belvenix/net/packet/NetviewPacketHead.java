package com.belvenix.net.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A view over a 16-byte packet head: little-endian ints type at 0, flag at 4 and size at 8; bytes
 * 12 to 15 are reserved. Writes go straight to the array passed in.
 */
public class NetviewPacketHead {
  private static final int TYPE_OFFSET = 0;
  private static final int FLAG_OFFSET = 4;
  private static final int SIZE_OFFSET = 8;

  private final ByteBuffer buf;

  public NetviewPacketHead(byte[] headBuf) {
    buf = ByteBuffer.wrap(headBuf).order(ByteOrder.LITTLE_ENDIAN);
  }

  public int getHeadType() {
    return buf.getInt(TYPE_OFFSET);
  }

  public void setHeadType(int type) {
    buf.putInt(TYPE_OFFSET, type);
  }

  public int getHeadFlag() {
    return buf.getInt(FLAG_OFFSET);
  }

  public void setHeadFlag(int flag) {
    buf.putInt(FLAG_OFFSET, flag);
  }

  public int getHeadSize() {
    return buf.getInt(SIZE_OFFSET);
  }

  public void setHeadSize(int size) {
    buf.putInt(SIZE_OFFSET, size);
  }
}
