package com.belvenix.business;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NVBusinessUtil {

  public static byte[] intToLittleEndianByteArray(int value) {
    return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
  }

  public static int littleEndianByteArrayToInt(byte[] bytes) {
    return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
  }

  /**
   * Creates the folder parts[0]/parts[1]/... under java.io.tmpdir and returns its path, without a
   * trailing separator.
   */
  public static String createFolder(String... parts) {
    File folder = new File(System.getProperty("java.io.tmpdir"));
    for (String part : parts) {
      folder = new File(folder, part);
    }
    folder.mkdirs();
    return folder.getPath();
  }

  public static String formString(String... parts) {
    StringBuilder sb = new StringBuilder();
    for (String part : parts) {
      sb.append(part);
    }
    return sb.toString();
  }

  /**
   * The digits of the firmware version read as one number, e.g. "V1.2.3" gives 123. Returns 0
   * for null, for a version without digits, and for one whose digits do not fit in an int.
   */
  public static int getCameraRomVerNum(String firmware) {
    if (firmware == null) {
      return 0;
    }
    StringBuilder digits = new StringBuilder();
    for (char c : firmware.toCharArray()) {
      if (c >= '0' && c <= '9') {
        digits.append(c);
      }
    }
    try {
      return Integer.parseInt(digits.toString());
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
