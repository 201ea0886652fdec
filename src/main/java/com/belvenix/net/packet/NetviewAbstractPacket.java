package com.belvenix.net.packet;

/**
 * A typed packet: encode builds a NetviewPacket of this type around the body from doEncode, and
 * decode fills this object from a packet of the same type through doDecode.
 */
public abstract class NetviewAbstractPacket {

  private final int type;

  public NetviewAbstractPacket(int type) {
    this.type = type;
  }

  public NetviewPacket encode() {
    try {
      NetviewPacket pkt = new NetviewPacket();
      pkt.head.setHeadType(type);
      pkt.setBody(doEncode());
      return pkt;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public boolean decode(NetviewPacket pkt) {
    try {
      if (pkt.head.getHeadType() != type) {
        return false;
      }
      return doDecode(pkt);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  protected abstract boolean doDecode(NetviewPacket pkt) throws Exception;

  protected abstract byte[] doEncode() throws Exception;
}
