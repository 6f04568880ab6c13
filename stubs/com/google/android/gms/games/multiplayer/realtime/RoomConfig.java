// Stand-in for Google Play Games (multiplayer.realtime.RoomConfig): the callbacks a room reports to.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public class RoomConfig {
  final RoomUpdateCallback roomUpdateCallback;
  final RoomStatusUpdateCallback roomStatusCallback;
  final OnRealTimeMessageReceivedListener messageListener;

  private RoomConfig(Builder builder) {
    roomUpdateCallback = builder.roomUpdateCallback;
    roomStatusCallback = builder.roomStatusCallback;
    messageListener = builder.messageListener;
  }

  public static Builder builder(RoomUpdateCallback callback) { return new Builder(callback); }

  /**
   * The counts and the mask only go into a Bundle that setAutoMatchCriteria ignores, so they
   * change nothing here, whereas Play Games matches players by them.
   */
  public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
    Bundle criteria = new Bundle();
    criteria.putInt("min_automatch_players", minAutoMatchPlayers);
    criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
    criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
    return criteria;
  }

  public static final class Builder {
    private final RoomUpdateCallback roomUpdateCallback;
    private RoomStatusUpdateCallback roomStatusCallback;
    private OnRealTimeMessageReceivedListener messageListener;

    private Builder(RoomUpdateCallback callback) { roomUpdateCallback = callback; }

    public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener l) {
      messageListener = l;
      return this;
    }

    public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback c) {
      roomStatusCallback = c;
      return this;
    }

    /** This device matches one peer, whatever the criteria ask. */
    public Builder setAutoMatchCriteria(Bundle criteria) { return this; }

    public RoomConfig build() { return new RoomConfig(this); }
  }
}
