/*
 * Writes a file header, then packets one by one, then closes.
 */
package com.belvenix.net.packet;

import java.io.IOException;

public interface NetviewPktWriter {
  public void writeHeader() throws IOException;
  public void writePktToFile(NetviewPacket pkt) throws IOException;
  public void close() throws IOException;
}
