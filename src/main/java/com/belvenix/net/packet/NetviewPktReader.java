package com.belvenix.net.packet;

import java.io.IOException;

/**
 * Reads packets stored in a file, one per call, until close.
 */
public interface NetviewPktReader {
  //read netview pkt from nvt file at given file path
  public NetviewPacket readPktFromFile(String filePath) throws IOException;
  public void close() throws IOException;
}
