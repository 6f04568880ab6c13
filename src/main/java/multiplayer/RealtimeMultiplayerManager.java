/*
 * Wraps the Play Games real-time multiplayer client. startAutoMatch builds a room config wired to
 * three callback objects and asks the service to create an auto-matched room. The callbacks track
 * the current Room and its id, fill a sorted array of participant ids, and find this device's own
 * participant id. They also forward create results, peer joins, declines, disconnects and
 * readiness to a MultiplayerListener. Received payloads go into a MessageQueue that the game
 * drains with dequeueMessage, while sendReliableToAll and sendUnreliableToOthers push data out.
 * release() sets a flag that every callback and most methods check first; most callbacks arriving
 * after it leave the room they report.
 */
package multiplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.playgames.GameHelperHandler;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class RealtimeMultiplayerManager {

    /**
     * Static, so it is shared by every instance and overwritten by each constructor; log() writes
     * only while it is true, at error level.
     */
    public static boolean 	logEnabled;
    private final String 	tag	= "RealtimeMultiplayer";

	private Activity 		activity;
    private GameHelperHandler 		signInHelper;

	private RoomConfig			roomConfig;
    private boolean 		autoMatching;
    private int 			minPlayers;
    private int 			maxPlayers;
    private String 			cachedRoomId;
    /**
     * Id of the latest room reported by a callback; leavePendingRoom leaves it, and release()
     * calls that so the device quits the room it last saw.
     */
    private String 			pendingRoomId;

    /**
     * This device's participant id in the room, set by onJoinedRoom or onRoomCreated;
     * sendReliableToAll skips it and findMyIndex looks it up.
     */
    private String 			myParticipantId;
    private Uri 			myIconUri;

    /**
     * Participant ids of the current room, rebuilt on each peer connect or disconnect and kept in
     * ascending order with null slots at the end.
     */
    private String[]		playerIds;
    private MultiplayerListener listener;
    private Room 			room;

    /**
     * Holds received payloads until dequeueMessage takes them; every access to it is made under
     * this object's lock.
     */
    private MessageQueue 	messageQueue;
    /**
     * Set once by release(); afterwards most methods return early, and most callbacks leave the
     * room they report instead of storing it.
     */
    private boolean 		released;
    /**
     * Client fetched in release() while the activity is still set, so leaveRoom can still reach
     * the service after activity is nulled.
     */
    private RealTimeMultiplayerClient releasedClient;


    private void log(String text) {
        if ( logEnabled )Log.e(tag, text);
    }

    /**
     * Receives the outcome of room creation, joining, connecting and leaving; registered through
     * buildRoomConfig.
     */
    private RoomUpdateCallback roomUpdateCallback = new RoomUpdateCallback() {

        @Override
        public void onJoinedRoom(int errorCode, @Nullable Room room) {
            log("@@@@@@@@@@@@@@@@@@@ onJoinedRoom : " + errorCode);

            // After release a late callback must not keep state alive: it leaves the room it
            // reports and the pending one, then stops.
            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            // Runs only on the first successful join. The joining side takes its id from the
            // participant that stands for the signed-in player.
            if (myParticipantId == null) if (errorCode == GamesStatusCodes.STATUS_OK) if (room != null) {
                int cnt = 0;
                for (Participant p : room.getParticipants()) {

                    if (p.getParticipantId().equals(room.getParticipantId(signInHelper.getPlayerId()))) {
                        myParticipantId = p.getParticipantId();
                        myIconUri = p.getIconImageUri();
                        log("!!!!!!!! " + cnt + " :: MyParticipantID = " + myParticipantId);
                    }
                    log("!!!!!!!! " + cnt + " :: " + p.getParticipantId());
                    cnt++;
                }
            }

            // Stores the room even when joining failed, so a null room here also clears
            // pendingRoomId.
            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
        }

        @Override
        public void onLeftRoom(int arg0, @NonNull String arg1) {
            log("@@@@@@@@@@@@@@@@@@@ onLeftRoom : " + arg0 + ", " + arg1);

            if ( released ) {
                return;
            }
        }

        @Override
        public void onRoomConnected(int errorCode, @Nullable Room room) {
            log("@@@@@@@@@@@@@@@@@@@ onRoomConnected : " + errorCode);

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            // Only a successful connect that carries a room replaces the stored one; on failure
            // the previous room stays in place.
            if (errorCode == GamesStatusCodes.STATUS_OK && room != null) {

                RealtimeMultiplayerManager.this.room = room;
                setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
            }
        }

        @Override
        public void onRoomCreated(int errorCode, @Nullable Room room) {
            log("@@@@@@@@@@@@@@@@@@@ onRoomCreated : " + errorCode);

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            // The listener hears the result before the error check, so it learns of failures too;
            // on failure nothing else changes.
            if (listener != null) {
                listener.onRoomCreateResult(errorCode == GamesStatusCodes.STATUS_OK);
            }

            if (errorCode != GamesStatusCodes.STATUS_OK) {
                return;
            }

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );

            if (errorCode == GamesStatusCodes.STATUS_OK) {
                if (room != null) {
                    int cnt = 0;
                    for (Participant p : room.getParticipants()) {

                        // On the creating side, its own id is taken from the participant whose id
                        // equals the room's creator id.
                        if (p.getParticipantId().equals(room.getCreatorId())) {
                            myParticipantId = p.getParticipantId();
                            myIconUri = p.getIconImageUri();
                            log("!!!!!!!! " + cnt + " :: MyParticipantID = " + myParticipantId);
                        }
                        log("!!!!!!!! " + cnt + " :: " + p.getParticipantId());
                        cnt++;
                    }
                }
            }
        }
    };

    /**
     * Tracks peer and connection changes. Most handlers only refresh the stored room and pending
     * id; the peer-connect and peer-disconnect handlers also rebuild playerIds and notify the
     * listener.
     */
    private RoomStatusUpdateCallback roomStatusCallback =  new RoomStatusUpdateCallback() {

        @Override
        public void onConnectedToRoom(@Nullable Room room) {
            log("@@@@@@@@@@@@@@@@@@@ onConnectedToRoom");

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
        }

        @Override
        public void onDisconnectedFromRoom(@Nullable Room room) {
            log("@@@@@@@@@@@@@@@@@@@ onDisconnectedFromRoom");

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );

            // Drops the config built by startAutoMatch; leaveRoom passes whatever roomConfig
            // holds, so later leaves pass null.
            roomConfig = null;
        }

        @Override
        public void onP2PConnected(@NonNull String p2pId) {
            log("@@@@@@@@@@@@@@@@@@@ onP2PConnected : " + p2pId);
            if ( released ) return;
        }

        @Override
        public void onP2PDisconnected(@NonNull String arg0) {
            log("@@@@@@@@@@@@@@@@@@@ onP2PDisconnected : " + arg0);
            if ( released ) return;
        }

        @Override
        public void onPeerDeclined(@Nullable Room room, @NonNull List<String> peers) {
            log("@@@@@@@@@@@@@@@@@@@ onPeerDeclined : " + peers);

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            // Each declined peer is reported to the listener in its own call.
            String p = null;
            int sz = peers.size();
            for ( int i= 0; i < sz; i++ ) {
                p = peers.get(i);
                if (listener != null) listener.onPeerDeclined(p);
            }

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
        }

        @Override
        public void onPeerInvitedToRoom(@Nullable Room room, @NonNull List<String> peers) {
            log("@@@@@@@@@@@@@@@@@@@ onPeerInvitedToRoom : " + peers);

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
        }

        @Override
        public void onPeerJoined(@Nullable Room room, @NonNull List<String> peers) {
            log("@@@@@@@@@@@@@@@@@@@ onPeerJoined : " + peers);

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
        }

        @Override
        public void onPeerLeft(@Nullable Room room, @NonNull List<String> peers) {
            log("@@@@@@@@@@@@@@@@@@@ onPeerLeft : " + peers);

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            String p = null;
            int sz = peers.size();
            for ( int i= 0; i < sz; i++ ) {
                p = peers.get(i);
            }

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
        }

        @Override
        public void onPeersConnected(@Nullable Room room, @NonNull List<String> peers) {
            log("@@@@@@@@@@@@@@@@@@@ onPeersConnected : " + peers);

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            // Rebuilds playerIds from every participant in the room, not only the newly connected
            // peers, then clears leftover slots and sorts; for example, participants p3 and p1
            // give [p1, p3, null, ...].
            int cnt = 0;
            for ( Participant p : room.getParticipants() ) {
                playerIds[cnt++] = p.getParticipantId();
            }

            for (; cnt < playerIds.length; cnt++) {
                playerIds[cnt] = null;
            }

            sortPlayerIds();

            String p = null;

            Uri uri = null;

            int sz = peers.size();

            // Each new peer is reported with its icon, found by matching its participant id in the
            // room's participant list.
            for ( int i= 0; i < sz; i++ ) {
                p = peers.get(i);

                for ( Participant part : room.getParticipants() ) {

                    if (part.getParticipantId().equals(p)) {
                        uri = part.getIconImageUri();
                        break;
                    }
                }
                if (listener != null) listener.onPeerJoined(p, uri);
            }

            // Counts the ids just copied, own id included. With minPlayers 2 and maxPlayers 4,
            // self plus one peer gives 2 and fires onPlayersReady. It fires on every such call
            // while the count stays in range, not only the first.
            if ( countConnectedPlayers() >= minPlayers &&
                    countConnectedPlayers() <= maxPlayers )
                if ( listener != null ) listener.onPlayersReady();

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
        }

        @Override
        public void onPeersDisconnected(@Nullable Room room, @NonNull List<String> peers) {
            log("@@@@@@@@@@@@@@@@@@@ onPeersDisconnected : "+ peers);

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            // Same rebuild as in onPeersConnected, from the room this callback reports; afterwards
            // each departed peer is passed to the listener.
            int cnt = 0;
            for (Participant p : room.getParticipants()) {
                playerIds[cnt++] = p.getParticipantId();
            }

            String p = null;

            for (; cnt < playerIds.length; cnt++) {
                playerIds[cnt] = null;
            }

            sortPlayerIds();

            int sz = peers.size();
            for ( int i= 0; i < sz; i++ ) {

                p = peers.get(i);
                if ( listener != null ) listener.onPeerDisconnected(p);
                log("@@@@@@@@@@@@@@@@@@@ onPeersDisconnected : "+ p);
            }

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
        }

        @Override
        public void onRoomAutoMatching(@Nullable Room room) {
            log("@@@@@@@@@@@@@@@@@@@ onRoomAutoMatching");

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
        }

        @Override
        public void onRoomConnecting(@Nullable Room room) {
            log("@@@@@@@@@@@@@@@@@@@ onRoomConnecting");

            if ( released ) {
                if ( room != null ) leaveRoom(room.getRoomId());
                leavePendingRoom();
                return;
            }

            RealtimeMultiplayerManager.this.room = room;
            setPendingRoomId( RealtimeMultiplayerManager.this.room != null ? RealtimeMultiplayerManager.this.room.getRoomId() : null );
        }
    };

    /**
     * Pushes each payload into the queue; enqueueMessage drops it without notice when the queue is
     * full or already cleared.
     */
    private OnRealTimeMessageReceivedListener messageListener = new OnRealTimeMessageReceivedListener() {
        @Override
        public void onRealTimeMessageReceived(@NonNull RealTimeMessage rtm) {
            log("@@@@@@@@@@@@@@@@@@@ onRealTimeMessageReceived");

            if ( released ) return;
            enqueueMessage(rtm.getMessageData());
        }
    };

    /**
     * Returns null after release; startAutoMatch checks released before calling, so the builder it
     * gets is non-null.
     */
    private RoomConfig.Builder buildRoomConfig() {

        if ( released ) return null;

        // Wires all three callback objects into the config, so each room created from it reports
        // to them.
        return RoomConfig.builder( roomUpdateCallback )
                .setOnMessageReceivedListener(messageListener)
                .setRoomStatusUpdateCallback( roomStatusCallback );
    }

    public RealtimeMultiplayerManager(Activity act,
                                      int             maxPlayers,
                                      int             minPlayers,
                                      boolean         logEnable,
                                      MultiplayerListener listener) {

        activity = act;
        // Read by onJoinedRoom to get the signed-in player's id.
        signInHelper = GameHelperHandler.createInstance(activity);

        this.minPlayers = minPlayers;
        this.maxPlayers = maxPlayers;

        // A reversed pair is swapped, and the minimum is then raised to 2. Note that maximum comes
        // before minimum in the arguments: maxPlayers 1 with minPlayers 4 swaps to min 1, max 4,
        // then becomes min 2, max 4.
        if ( this.minPlayers > this.maxPlayers ) {
            this.minPlayers = maxPlayers;
            this.maxPlayers = minPlayers;
        }

        if (this.minPlayers < 2) this.minPlayers = 2;

        myParticipantId = null;
        myIconUri = null;

        room = null;

        pendingRoomId = null;
        cachedRoomId  = null;

        // Eight slots for participant ids; the peer handlers fill one slot per room participant.
        playerIds = new String[8];
        for ( int x = 0; x < playerIds.length; x++ ) playerIds[x] = null;

        this.listener = listener;

        // Up to 10000 unread payloads are kept; further ones are dropped until the game dequeues.
        messageQueue = new MessageQueue(10000);

        released = false;

        // Writes the static flag, so the most recently constructed manager decides logging for all
        // instances.
        logEnabled = logEnable;
    }

    public void setListener(MultiplayerListener l) {
    	if ( released ) return;
        listener = l;
    }
    
    /**
     * Bubble sort over all slots: each pass moves a null rightward past a non-null neighbour and
     * swaps out-of-order ids, giving ascending ids with nulls last. Trace [null, b, a]: the first
     * pass gives [b, a, null] and the second gives [a, b, null]. Devices holding the same ids end
     * with the same order, so indexOfPlayer agrees between them.
     */
    public void sortPlayerIds() {

        if ( released ) return;

        String v1;
        String v2;

        int max = playerIds.length;
        for (int gap = 1; gap < max; gap++) {
           for (int i = 0; i < max-gap; i++) {

               v1 = playerIds[i]; v2 = playerIds[i+1];
               // A null right-hand value is never moved left, so nulls only travel toward the end.
               if ( v2 != null )
               if ( v1 == null || v1.compareTo(v2) > 0 ) {
                   playerIds[i] = playerIds[i+1];
                   playerIds[i+1] = v1;
               }
           }
        }
    }

    public void startAutoMatch() {

        if ( released ) return;

        autoMatching = false;
        
        // Criteria count opponents, not players, hence the minus one; with min 2 and max 4 this
        // asks for 1 to 3 others, with exclusive bit mask 0.
        Bundle am = RoomConfig.createAutoMatchCriteria(minPlayers-1, maxPlayers-1, 0);

        RoomConfig.Builder builder = buildRoomConfig();
        builder.setAutoMatchCriteria(am);

        roomConfig = builder.build();

        // Only requests creation; the result arrives later through onRoomCreated and the status
        // callbacks.
        Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .create(roomConfig);
    }

    /**
     * Synchronized on this, the lock release() takes while clearing the queue, so a push or pop
     * cannot interleave with the clear. After release the queue is null, so this does nothing and
     * dequeueMessage returns null.
     */
    public synchronized void enqueueMessage(byte[] message) {
        if ( messageQueue != null ) messageQueue.push(message);
    }

    /**
     * Returns the oldest payload, or null when none is queued or after release.
     */
    public synchronized byte[] dequeueMessage() {
        if ( messageQueue != null )
            return messageQueue.pop();
        return null;
    }

    public String getMyParticipantId() {
        if ( released ) return null;
        return myParticipantId;
    }

    /**
     * Counts filled slots, which hold every participant id copied from the room, own id included;
     * returns 0 after release.
     */
    public int countConnectedPlayers() {

        if ( released ) return 0;

        int cnt = 0;
        for (int x = 0; x < playerIds.length; x++)
            if (playerIds[x] != null) cnt++;

        return cnt;
    }

    /**
     * Returns the id's slot in the sorted array, matching without regard to case, or -1 after
     * release, for a null id, or when the id is absent.
     */
    public int indexOfPlayer(String participantId) {

        if ( released ) return -1;

        if (playerIds == null ) return -1;
        if (participantId == null ) return -1;

        for (int x = 0; x < playerIds.length; x++) {

            if (playerIds[x] != null)
            if (playerIds[x].equalsIgnoreCase(participantId)) return x;
        }
        return -1;
    }

    /**
     * Leaves the last room a callback stored and forgets it, so a second call does nothing.
     */
    public void leavePendingRoom() {

        if ( pendingRoomId != null )
            leaveRoom(pendingRoomId);

        pendingRoomId = null;
    }

    /**
     * Uses a client for the current activity while one is set, and the client saved by release()
     * afterwards. Any exception, including one from a null client, is swallowed so that callbacks
     * and release() carry on.
     */
    public void leaveRoom(String roomId) {

        if ( roomId == null ) return;

        try {
            RealTimeMultiplayerClient client = activity != null
                    ? Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    : releasedClient;
            client.leave(roomConfig, roomId);
        } catch (Exception e) {
        }

    }


    /**
     * Order matters. released is set first so late callbacks leave rooms instead of storing them.
     * The pending room is left while activity is still set. The client is captured before activity
     * is nulled, so those later leaves still reach the service.
     */
    public void release() {

        released = true;

        listener = null;

        leavePendingRoom();

        try {
            releasedClient = Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
        } catch (Exception e) {
        }

        activity = null;

        if (signInHelper != null) {
            signInHelper = null;
        }

        myParticipantId = null;
        myIconUri = null;

        room = null;
        cachedRoomId = null;

        // Each method that reads playerIds checks released first.
        playerIds = null;

        // Taken under the same lock as enqueueMessage and dequeueMessage.
        synchronized (this) {
            if ( messageQueue != null ) {
                messageQueue.clear();
                messageQueue = null;
            }
        }
    }


    /**
     * Sends one reliable message to each filled slot except this device's own id; needs a stored
     * room, and the completion listener ignores the result.
     */
    public void sendReliableToAll(byte[] msg) {

        if ( released ) return;

        for (int x = 0; x < playerIds.length; x++) {

            if (playerIds[x] == null) continue;
            if (playerIds[x].equals(myParticipantId)) continue;

        	Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .sendReliableMessage(msg, room.getRoomId(), playerIds[x], null)
                .addOnCompleteListener(new OnCompleteListener<Integer>() {
                    @Override
                    public void onComplete(@NonNull Task<Integer> task) {
                    }
                });
        }
    }


    /**
     * Sends to all other participants in one call and returns msg.length right away, whatever the
     * delivery outcome; returns 0 after release.
     */
    public int sendUnreliableToOthers(byte[] msg) {

        if ( released ) return 0;

    	Games.getRealTimeMultiplayerClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
            .sendUnreliableMessageToOthers(msg, room.getRoomId());
        return msg.length;
    }

    private void setPendingRoomId(String roomId) {
        pendingRoomId = roomId;
    }

    /**
     * Slot of this device in the sorted id array, or -1 if its id is not yet known or after
     * release.
     */
    public int findMyIndex() {
        return indexOfPlayer(myParticipantId);
    }
}
