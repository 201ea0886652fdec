/*
 * Opens the pair of NVT3 recordings for one owner, camera and session: one file for camera data
 * and one for client data, each paired with a storage key. init must run before the writer getters
 * return anything, since only init creates the writers. The reader is never built here and comes
 * only through setClientReader. The close methods null-check each stream and print failures
 * instead of throwing, so a failure closing one writer still lets the other close.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.net.packet.NetviewPktIOHelper;
import com.belvenix.net.packet.tran.DOORBELL_DATA_TYPE;

import java.io.File;
import java.io.IOException;

public class NVT3PktIOHelper implements NetviewPktIOHelper {

  private static final String NVT3_ROOT_FOLDER = "NVT3";
  private static final String NVT3_EXTENSION = ".nvt3";


  private NVT3PktWriter cameraWriter;
  private NVT3PktWriter clientWriter;
  private NVT3PktReader clientReader;

  private long ownerID;
  private String cameraID;
  private String sessionKey;

  public NVT3PktIOHelper(long ownerID, String cameraID, String sessionKey) {
    this.ownerID = ownerID;
    this.cameraID = cameraID;
    this.sessionKey = sessionKey;
  }

  public void init() {
    // Passes the owner, camera and session to createFolder as path parts; the two files inside are
    // named CAMERA_DATA.nvt3 and CLIENT_DATA.nvt3.
    String folder = NVBusinessUtil.createFolder(NVT3_ROOT_FOLDER,
        String.valueOf(ownerID),
        cameraID, sessionKey);
    String nvt3CameraFile = NVBusinessUtil.formString(folder,
        File.separator, DOORBELL_DATA_TYPE.CAMERA_DATA.name(), NVT3_EXTENSION);
    String nvt3ClientFile = NVBusinessUtil.formString(folder,
        File.separator, DOORBELL_DATA_TYPE.CLIENT_DATA.name(), NVT3_EXTENSION);
    // The key follows the folder layout without the NVT3 root; for example, owner 7, camera c1 and
    // session s1 give 7/c1/s1/CAMERA_DATA.nvt3 when the separator is '/'.
    String s3RootKey = NVBusinessUtil.formString(
        String.valueOf(ownerID), File.separator,
        cameraID, File.separator,
        sessionKey, File.separator);
    String s3CameraKey = NVBusinessUtil.formString(s3RootKey,
        DOORBELL_DATA_TYPE.CAMERA_DATA.name(), NVT3_EXTENSION);
    String s3ClientKey = NVBusinessUtil.formString(s3RootKey,
        DOORBELL_DATA_TYPE.CLIENT_DATA.name(), NVT3_EXTENSION);

    // Each writer opens its file for append and writes the NVT3 header at once; if the camera file
    // fails, the client writer is not created and both fields keep their earlier values.
    try {
    cameraWriter = new NVT3PktWriter(nvt3CameraFile, s3CameraKey);
      clientWriter = new NVT3PktWriter(nvt3ClientFile, s3ClientKey);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void closeWriter() {
    if (clientWriter != null) {
      try {
        clientWriter.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (cameraWriter != null) {
      try {
        cameraWriter.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void closeReader() {
    if (clientReader != null) {
      try {
        clientReader.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public NVT3PktWriter getClientWriter() {
    return clientWriter;
  }

  public void setClientWriter(NVT3PktWriter clientWriter) {
    this.clientWriter = clientWriter;
  }

  public NVT3PktWriter getCameraWriter() {
    return cameraWriter;
  }

  public void setCameraWriter(NVT3PktWriter cameraWriter) {
    this.cameraWriter = cameraWriter;
  }

  public NVT3PktReader getClientReader() {
    return clientReader;
  }

  public void setClientReader(NVT3PktReader clientReader) {
    this.clientReader = clientReader;
  }

}
