/*
 * Carries one packet as a fixed 16-byte head plus an optional body, and moves it between byte
 * arrays, streams and this object. setBody keeps the head's size field equal to the body length,
 * which is how getAllBytes and the parsers know where the body ends. Parsers read the head, take
 * the size from it, read that many body bytes, then call doTransportDecrypt. Writers call
 * doTransportEncrypt first, and it only clears the flag, so the body leaves as it is.
 */
package com.belvenix.net.packet;

import com.belvenix.util.common.NetviewDes;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

public class NetviewPacket {
  public byte[] headBuf;
  public NetviewPacketHead head;
  public byte[] bodyBuf;

  public NetviewPacket(byte[] headBuffer) {
    headBuf = headBuffer;
    head = new NetviewPacketHead(headBuf);
  }

  /**
   * Starts with a zeroed 16-byte head, the same head size every parser reads.
   */
  public NetviewPacket() {
    this(new byte[16]);
  }

  /**
   * A null body records size 0, so the packet is written as its head alone.
   */
  public void setBody(byte[] b) {
    bodyBuf = b;
    if (b == null) {
      head.setHeadSize(0);
    } else {
      head.setHeadSize(b.length);
    }
  }

   /**
    * Flag 0 lies outside the 1 to 9 range that doTransportDecrypt acts on, so a receiver leaves
    * the body as it is.
    */
   public void doTransportEncrypt() {
    head.setHeadFlag(0);  // it is not encrypted now
  }

  /**
   * Decrypt bodyBuf with the algorithm selected by head->flag (1~9)
   */
  public void doTransportDecrypt() {
    if (bodyBuf != null && head != null && head.getHeadFlag() > 0
        && head.getHeadFlag() < 10) {
      byte[] desbody = new NetviewDes(head.getHeadFlag()).desDecrypt(bodyBuf);
      // Going through setBody updates the head size to the decrypted length, which may differ from
      // the length received.
      setBody(desbody);
    }
  }

  public byte[] getAllBytes() {
    byte[] ret = null;
    doTransportEncrypt();
    // For a 100-byte body this allocates 116 bytes. It relies on the head size matching
    // bodyBuf.length, which setBody keeps; a packet with no body is its 16-byte head.
    ret = new byte[head.getHeadSize() + 16];
    System.arraycopy(headBuf, 0, ret, 0, headBuf.length);
    if (bodyBuf != null) {
      System.arraycopy(bodyBuf, 0, ret, headBuf.length, bodyBuf.length);
    }
    return ret;
  }

  /**
   * Writes the head, then the body, then flushes; any exception is printed and turned into a false
   * result.
   */
  public static boolean flushToStream(OutputStream out, NetviewPacket pkt) {
    boolean ret = false;
    try {
      pkt.doTransportEncrypt();
      out.write(pkt.headBuf);
      if (pkt.bodyBuf != null) {
        out.write(pkt.bodyBuf);
      }
      out.flush();
      ret = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public static NetviewPacket parseFromStream(InputStream in,
      boolean returnOnTimeout) {
    NetviewPacket ret = null;
    @SuppressWarnings("unused")
    int cnt = 0, rsize = 0;
    try {
      byte[] head = new byte[16];
      cnt = 0;
      // A read may return fewer bytes than asked, so the loop goes on until all 16 head bytes are
      // in; a timeout retries unless returnOnTimeout is set.
      while (cnt < 16) {
        try {
          rsize = in.read(head, cnt, head.length - cnt);
          if (rsize < 0) {
            return null; // end of stream EOF
          }
          cnt += rsize;
        } catch (SocketTimeoutException e) {
          e.printStackTrace();
          if (returnOnTimeout) {
            return null;
          }
        }
      }

      ret = new NetviewPacket(head);
      int bodySize = ret.head.getHeadSize();
      // Sizes from 0 to 1023999 are accepted, and any other size yields null before a body buffer
      // is allocated.
      if (bodySize < 0 || bodySize >= 1024000) {
        return null;  // too big to handle
      }
      if (bodySize > 0) {
        byte[] body = new byte[bodySize];
        cnt = 0;
        while (cnt < bodySize) {
          try {
            rsize = in.read(body, cnt, bodySize - cnt);
            if (rsize < 0) {
              return null; // end of stream EOF
            }
            cnt += rsize;
          } catch (SocketTimeoutException e) {
            e.printStackTrace();
            if (returnOnTimeout) {
              return null;
            }
          }
        }
        ret.setBody(body);
        ret.doTransportDecrypt();
      }
    } catch (Exception e) {
      e.printStackTrace();
      ret = null;
    }
    return ret;
  }

  public static NetviewPacket parseFromBytes(byte[] src) {
    NetviewPacket ret = null;
    if (src != null && src.length >= 16) {
      byte[] head = new byte[16];
      System.arraycopy(src, 0, head, 0, head.length);

      ret = new NetviewPacket(head);
      int bodySize = ret.head.getHeadSize();
      // Needs a body of at least one byte that fits after the head; for a 116-byte array, a size
      // of 100 takes bytes 16 to 115, and any extra trailing bytes are ignored.
      if (bodySize <= 0
          || bodySize > (src.length - 16)) {
        // error!
        ret = null;
      } else {
        ret.bodyBuf = new byte[bodySize];
        System.arraycopy(src, 16, ret.bodyBuf, 0,
            ret.bodyBuf.length);
        ret.doTransportDecrypt();
      }

    }
    return ret;
  }

}
