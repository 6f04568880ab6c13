// Stand-in for Google Play Games (multiplayer.realtime.RealTimeMessage): a message from a peer.
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
  private final byte[] data;

  RealTimeMessage(byte[] data) { this.data = data; }

  public byte[] getMessageData() { return data; }
}
