package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import app.storage.FileStorage;

import com.evvolia.zombieking.R;

/**
 * Handles notification channel creation and displaying notifications.
 *
 * Encapsulates Android version compatibility for notifications:
 * - Android 8.0+ (API 26): Uses Notification.Builder with required channels
 * - Below API 26: Uses NotificationCompat.Builder
 *
 * Notification channels are required on Android 8.0+ and provide
 * per-channel user controls over notification behavior.
 */
public class NotificationHelper {

	/**
	 * Deletes the stored notification data and removes every notification this app has posted.
	 */
	public static void clearAll(Context context) {
        // Clear stored notification data
        new FileStorage( context).delete( "NotificationData");

        // Cancel all notifications from tray
        NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE);
	    notificationManager.cancelAll();
    }

    /**
     * Shows a notification in the device's notification tray.
     *
     * @param context Application context
     * @param notificationId Unique ID for this notification type
     * @param title Notification title
     * @param message Notification message body
     * @param bgResourceId Small icon resource ID
     * @param badgeCount Badge number (0 or 1 = no badge)
     * @param destination Activity to launch when notification is tapped
     */
    public static void showNotification(Context context, int notificationId,
			String title, String message, int bgResourceId, int badgeCount,
			Class<?> destination) {
        // null check
		if( title == null || message == null) return;

	    NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE);

	    Intent notificationIntent = new Intent( context, destination);

	    // Set PendingIntent flags based on Android version
	    int flag = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE is only available from API 23, so it is added only there.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flag |= PendingIntent.FLAG_IMMUTABLE;
		}

	    // Every call uses request code 0. FLAG_UPDATE_CURRENT updates a matching existing
	    // PendingIntent rather than creating a new one.
	    final PendingIntent contentIntent = PendingIntent.getActivity( context, 0, notificationIntent, flag);

	    String channelID = "Channel_ID";
	    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    		// The channel is recreated on every call. For an existing channel ID, Android keeps
    		// the installed importance, so changing IMPORTANCE_LOW here does not affect devices
    		// that already have the channel. The ID must stay equal to the one passed to the
    		// builder below.
    		NotificationChannel channel = new NotificationChannel( channelID, "Free Gift Alarm", NotificationManager.IMPORTANCE_LOW);
    		channel.setDescription( "channel description");
    		channel.enableLights( true);
    		channel.setLightColor( Color.YELLOW);
    		channel.setSound( null, null);
    		channel.enableVibration( false);
    		channel.setLockscreenVisibility( Notification.VISIBILITY_PRIVATE);
    		notificationManager.createNotificationChannel( channel);
	    }

	    Notification notification = null;
	    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    	Notification.Builder builder = new Notification.Builder( context, channelID);
	    	// Title and content text are parsed as HTML. The two-argument fromHtml needs API 24,
	    	// which this branch always has.
	    	builder.setContentTitle( Html.fromHtml( title, 0));
	    	builder.setStyle( new Notification.BigTextStyle().bigText( message));
	    	builder.setContentText( Html.fromHtml( message, 0));
	    	builder.setSmallIcon( bgResourceId);
	    	builder.setContentIntent(contentIntent);
	    	// A badge count of 0 or 1 leaves the number unset.
	    	if( badgeCount > 1)
	    	{
	    		builder.setNumber( badgeCount);
	    	}
	    	builder.setAutoCancel( true);

	    	notification = builder.build();
	    	notificationManager.notify( notificationId, notification);
	    }
	    else {
		    // Below API 26 there are no channels, so lights are set on the notification itself.
		    NotificationCompat.Builder builder;
		    builder = new NotificationCompat.Builder( context);
		    builder.setSmallIcon( bgResourceId);
		    builder.setTicker( context.getString( R.string.app_name));
		    builder.setWhen( System.currentTimeMillis());
		    // The two-argument fromHtml exists only from API 24. Older versions use the
		    // one-argument form.
		    if( Build.VERSION.SDK_INT >= 24) {
		    	builder.setContentTitle( Html.fromHtml( title, 0));
		    }
		    else {
		    	builder.setContentTitle( Html.fromHtml( title));
		    }
		    builder.setStyle( new NotificationCompat.BigTextStyle().bigText( message));
		    if( Build.VERSION.SDK_INT >= 24) {
		    	builder.setContentText( Html.fromHtml( message, 0));
		    }
		    else {
		    	builder.setContentText( Html.fromHtml( message));
		    }
		    if( badgeCount > 1)
		    {
		    	builder.setNumber( badgeCount);
		    }
		    builder.setLights( Color.YELLOW, 1000, 1000);
		    builder.setContentIntent( contentIntent);
		    builder.setAutoCancel( true);
		    builder.setPriority( 2);
	    	notification = builder.build();
	    	notificationManager.notify( notificationId, notification);
	    }
    }
}
