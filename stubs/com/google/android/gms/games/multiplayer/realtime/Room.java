// Stand-in for Google Play Games (multiplayer.realtime.Room): the local room, created by this player,
// with the peer that RealTimeMultiplayerClient matches on this device.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
  private final String roomId;
  private final ArrayList<Participant> participants = new ArrayList<>();

  Room(String roomId, String... participantIds) {
    this.roomId = roomId;
    for (String id : participantIds) {
      participants.add(new Participant(id));
    }
  }

  public String getRoomId() { return roomId; }

  public String getCreatorId() { return participants.get(0).getParticipantId(); }

  /** The participant id of a player in the room: this device's local player is its creator. */
  public String getParticipantId(String playerId) {
    return Player.LOCAL.getPlayerId().equals(playerId) ? getCreatorId() : null;
  }

  public ArrayList<Participant> getParticipants() { return participants; }
}
