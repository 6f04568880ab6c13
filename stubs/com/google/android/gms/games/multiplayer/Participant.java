// Stand-in for Google Play Games (multiplayer.Participant): a player in a real-time room.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public class Participant {
  private final String participantId;

  public Participant(String participantId) { this.participantId = participantId; }

  public String getParticipantId() { return participantId; }

  public Uri getIconImageUri() { return null; }
}
