/*
 * Callbacks through which RealtimeMultiplayerManager reports room creation, peer joins, declines,
 * disconnects and readiness to the game.
 */
package multiplayer;

import android.net.Uri;

public interface MultiplayerListener {

    public void onRoomCreateResult(boolean success);
    public void onPeerDeclined(String playerId);
    public void onPeerJoined(String playerId, Uri icon);
    public void onPeerDisconnected(String playerId);
    public void onPlayersReady();
}
