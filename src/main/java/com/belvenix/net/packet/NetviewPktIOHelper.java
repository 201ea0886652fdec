package com.belvenix.net.packet;

/**
 * Owns the packet-file writers and reader of one session.
 */
public interface NetviewPktIOHelper {
  public void closeWriter();
  public void closeReader();
}
