/*
 * Immutable IP and port pair; toString joins them, e.g. ip "host" and port 80 give "host:80".
 */
package com.belvenix.net;

public class NetviewAddrPair {
  private final String ip;
  private final int port;

  public NetviewAddrPair(String ip, int port) {
    this.ip = ip;
    this.port = port;
  }

  @Override
  public String toString() {
    return ip + ":" + port;
  }
}
