// Stand-in for Google Play Games (multiplayer.realtime.OnRealTimeMessageReceivedListener): called by RealTimeMultiplayerClient's local room.
package com.google.android.gms.games.multiplayer.realtime;
public interface OnRealTimeMessageReceivedListener {
  void onRealTimeMessageReceived(RealTimeMessage message);
}
