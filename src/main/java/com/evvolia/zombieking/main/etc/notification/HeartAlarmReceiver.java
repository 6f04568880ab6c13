/*
 * On each alarm broadcast, increments the shared 4-byte "NotificationData" counter, also used by
 * EventAlarmReceiver, and shows a fixed heart title and message with that count. Any exception is
 * swallowed, so nothing further happens after a failure.
 */
package com.evvolia.zombieking.main.etc.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.MathUtils;
import app.notify.NotificationHelper;

import app.storage.FileStorage;

import com.evvolia.zombieking.R;
import com.evvolia.zombieking.main.MainActivity;

public class HeartAlarmReceiver extends BroadcastReceiver {
	
	private final int notificationId = 9999;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// 알림 통지 횟수를 증가시킨다.
			FileStorage storage = new FileStorage(context);

			byte[] data = new byte[4];
			
			int size = storage.read("NotificationData", data, 0, 4);
			
			// Falls back to 1 when the stored value isn't exactly 4 bytes, such as on the first
			// alarm.
			int count = 1;
			if(size == 4) {
				count = MathUtils.readInt(data, 0);
				count++;
			}
			
			MathUtils.writeInt(data, count, 0);
			storage.write("NotificationData", data, 0, 4);

			
			String title = context.getString(R.string.heart_alarm_title);
			String message = context.getString(R.string.heart_alarm_message);
			
			NotificationHelper.showNotification(context, notificationId, title, message, R.drawable.ic_notification, count, MainActivity.class);
		} catch(Exception e) {
			
		}
	}

}
