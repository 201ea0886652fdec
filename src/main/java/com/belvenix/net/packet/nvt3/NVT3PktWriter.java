/*
 * Appends NVT3 records to a file. The constructor opens the file in append mode and writes the
 * file header, and each writePktToFile call adds one length-prefixed record for a packet's body.
 * Every write is flushed while the stream's lock is held, so threads sharing one writer do not
 * interleave partial records.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.NetviewPktWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NVT3PktWriter implements NetviewPktWriter {

  private OutputStream os;
  private static final NVT3_PKT.NVT3_PKT_HEADER nvt3PktHeader = new NVT3_PKT.NVT3_PKT_HEADER();

  private String filePath;
  private String s3Key;

  public NVT3PktWriter(String filePath, String s3Key) throws IOException {
    os = new BufferedOutputStream(new FileOutputStream(
        new File(filePath), true));
    this.filePath = filePath;
    this.s3Key = s3Key;
    writeHeader();
  }

  @Override
  public void writeHeader() throws IOException {
    synchronized (os) {
      if (os != null) {
        os.write(nvt3PktHeader.getBytes());
        os.flush();
      }

    }
  }

  @Override
  public void writePktToFile(NetviewPacket pkt) throws IOException {
    NVT3_PKT.NVT3_PKT_BODY body = new NVT3_PKT.NVT3_PKT_BODY();
    // decode takes the packet's body array as the record data, so the packet's body must be set
    // before it is passed in.
    body.decode(pkt);

    synchronized (os) {
      if (os != null) {
        os.write(body.getBytes());
        os.flush();
      }
    }
  }

  @Override
  public void close() throws IOException {
    synchronized (os) {
      if (os != null) {
        os.close();
      }
    }
  }

  public String getS3Key() {
    return s3Key;
  }

  public void setS3Key(String s3Key) {
    this.s3Key = s3Key;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

}
