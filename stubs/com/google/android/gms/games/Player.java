// Stand-in for Google Play Games (com.google.android.gms.games.Player): the one local player of this device.
package com.google.android.gms.games;

public class Player {
  public static final Player LOCAL = new Player("local_player", "Player");

  private final String id;
  private final String name;

  Player(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public String getDisplayName() { return name; }
  public String getName() { return name; }
  public String getPlayerId() { return id; }
}
