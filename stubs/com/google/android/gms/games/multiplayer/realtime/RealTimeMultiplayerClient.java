// Stand-in for Google Play Games (multiplayer.realtime.RealTimeMultiplayerClient). A room made by
// create() auto-matches one peer on this device and connects at once; callbacks come on the main
// thread, as they would from the service. The peer answers as the other player's device would: it
// mirrors each message this player sends, with the sender's index (the game's messages carry it as
// the little-endian int at byte 4, and each side ignores its own) set to the peer's index.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RealTimeMultiplayerClient {
  private static final String LOCAL_ID = "p_local";
  private static final String PEER_ID = "p_peer";
  private static final Handler mainThread = new Handler(Looper.getMainLooper());
  private static Room room;
  private static RoomConfig roomConfig;
  private static int roomCount;

  public Task<Void> create(final RoomConfig config) {
    final Room created = new Room("room_" + (++roomCount), LOCAL_ID, PEER_ID);
    room = created;
    roomConfig = config;
    final List<String> peers = Collections.singletonList(PEER_ID);
    mainThread.post(new Runnable() {
      @Override
      public void run() {
        config.roomUpdateCallback.onRoomCreated(0, created);
        if (config.roomStatusCallback != null) {
          config.roomStatusCallback.onRoomConnecting(created);
          config.roomStatusCallback.onRoomAutoMatching(created);
          config.roomStatusCallback.onPeerJoined(created, peers);
          config.roomStatusCallback.onConnectedToRoom(created);
          config.roomStatusCallback.onPeersConnected(created, peers);
          config.roomStatusCallback.onP2PConnected(PEER_ID);
        }
        config.roomUpdateCallback.onRoomConnected(0, created);
      }
    });
    return Tasks.forResult(null);
  }

  public Task<Void> leave(final RoomConfig config, final String roomId) {
    if (room != null && room.getRoomId().equals(roomId)) {
      room = null;
      roomConfig = null;
    }
    if (config != null) {
      mainThread.post(new Runnable() {
        @Override
        public void run() {
          config.roomUpdateCallback.onLeftRoom(0, roomId);
        }
      });
    }
    return Tasks.forResult(null);
  }

  public Task<Integer> sendReliableMessage(byte[] messageData, String roomId, String recipientParticipantId, ReliableMessageSentCallback callback) {
    deliverToPeer(messageData, roomId);
    return Tasks.forResult(0);
  }

  public Task<Void> sendUnreliableMessageToOthers(byte[] messageData, String roomId) {
    deliverToPeer(messageData, roomId);
    return Tasks.forResult(null);
  }

  /** The peer's answer: this message under the peer's index, back to this player. */
  private static void deliverToPeer(byte[] messageData, String roomId) {
    if (room == null || !room.getRoomId().equals(roomId) || roomConfig.messageListener == null) {
      return;
    }
    final OnRealTimeMessageReceivedListener listener = roomConfig.messageListener;
    final byte[] answer = messageData.clone();
    if (answer.length >= 8) {
      String[] sorted = {LOCAL_ID, PEER_ID};
      Arrays.sort(sorted);
      int peerIndex = Arrays.asList(sorted).indexOf(PEER_ID);
      for (int x = 0; x < 4; x++) {
        answer[4 + x] = (byte) (peerIndex >> (x * 8));
      }
    }
    mainThread.post(new Runnable() {
      @Override
      public void run() {
        listener.onRealTimeMessageReceived(new RealTimeMessage(answer));
      }
    });
  }

  public interface ReliableMessageSentCallback {
    void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
  }
}
