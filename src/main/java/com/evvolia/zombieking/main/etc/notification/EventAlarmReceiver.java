/*
 * On each alarm broadcast, reads a 4-byte counter stored under "NotificationData", increments it,
 * writes it back and shows a notification with that count. The message is chosen by whether the
 * current hour equals the first or second entry of EventAlarmScheduler.alarmHours. Any exception
 * is swallowed, so a failure anywhere stops the rest silently. HeartAlarmReceiver uses the same
 * key, so the count is shared between both receivers.
 */
package com.evvolia.zombieking.main.etc.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.base.DateUtil;
import app.media.MathUtils;
import app.notify.EventAlarmScheduler;
import app.notify.NotificationHelper;

import app.storage.FileStorage;

import com.evvolia.zombieking.R;
import com.evvolia.zombieking.main.MainActivity;

public class EventAlarmReceiver extends BroadcastReceiver {
	
	private final int notificationId = 9999;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// 알림 통지 횟수를 증가시킨다.
			FileStorage storage = new FileStorage(context);
			
			byte[] data = new byte[4];
			
			int size = storage.read("NotificationData", data, 0, 4);
			
			// Starts at 1 unless exactly 4 bytes were read; a stored 3 becomes 4.
			int count = 1;
			if(size == 4) {
				count = MathUtils.readInt(data, 0);
				count++;
			}
			
			MathUtils.writeInt(data, count, 0);
			storage.write("NotificationData", data, 0, 4);
			
			
			int hour = DateUtil.hourAt(System.currentTimeMillis());
			
			String title = context.getString(R.string.event_alarm_title);
			// Stays null when the current hour matches neither alarm hour.
			String message = null;
			
			if(hour == EventAlarmScheduler.alarmHours[0]) {
				message = context.getString(R.string.event_alarm_message1);
				
			} else if(hour == EventAlarmScheduler.alarmHours[1]) {
				message = context.getString(R.string.event_alarm_message2);
			}
			
			NotificationHelper.showNotification(context, notificationId, title, message, R.drawable.ic_notification, count, MainActivity.class);
		} catch(Exception e) {
			
		}
	}
}
