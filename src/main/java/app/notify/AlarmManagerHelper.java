/*
 * Schedules and cancels two daily repeating broadcasts to EventAlarmReceiver, taking their hours,
 * minutes and ids from EventAlarmScheduler's static arrays. scheduleAlarms decides for each slot
 * whether the first trigger is today or tomorrow. Each slot's id is its PendingIntent request
 * code, and cancelAlarms reuses those codes to rebuild matching intents and remove them.
 */
package app.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.base.DebugLog;

import com.evvolia.zombieking.main.etc.notification.EventAlarmReceiver;

import java.util.Calendar;

/**
 * Helper for managing daily event alarms via Android AlarmManager.
 *
 * Schedules repeating alarms at 12:00 and 18:00 daily.
 *
 * @see EventAlarmScheduler
 */
public class AlarmManagerHelper {

	private Context context;

	public AlarmManagerHelper(Context context) {
        this.context = context;
    }

	/**
	 * Schedules daily repeating alarms for all configured alarm times.
	 */
	public void scheduleAlarms() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, EventAlarmReceiver.class);

        final Calendar cal = Calendar.getInstance();
        int year = cal.get( Calendar.YEAR);
        int month = cal.get( Calendar.MONTH);
        int day = cal.get( Calendar.DATE);
        int hour = cal.get( Calendar.HOUR_OF_DAY);
        int minute = cal.get( Calendar.MINUTE);
        int second = cal.get( Calendar.SECOND);

        //PRINT OUT TODAY
        DebugLog.debug( "TEST", "today : " + year + ", " + month + ", " + day + ", " + hour + ", " + minute);

        //SET TOMORROW
        cal.add( Calendar.DAY_OF_MONTH, 1);
        int nextYear = cal.get( Calendar.YEAR);
        int nextMonth = cal.get( Calendar.MONTH);
        int nextDay = cal.get( Calendar.DATE);
        DebugLog.debug( "TEST", "tomorrow : " + nextYear + ", " + nextMonth + ", " + nextDay);
        
        // Seconds since midnight from hour and minute only, so 14:30 gives 52200; the current
        // seconds are ignored.
        int tm = ( ( hour * 60) + minute) * 60;

        for( int i = 0; i < 2; i++)
        {
        	// Splitting the hour into a multiple of 12 plus the remainder and adding the two back
        	// gives the hour itself, so 18 becomes 12 + 6.
        	int tmp_h = ( EventAlarmScheduler.alarmHours[i] / 12 ) * 12;
        	int tmp_m = EventAlarmScheduler.alarmHours[i] % 12;
        	int tmp_rm = EventAlarmScheduler.alarmMinutes[i];
        	int tmp_id = EventAlarmScheduler.alarmIds[i];

        	// Starts from today and switches to tomorrow only when now is strictly past the slot.
        	// At 14:30 the 12:00 slot (43200) moves to tomorrow and the 18:00 slot (64800) stays
        	// today; at exactly 12:00 it stays today.
        	int alarmYear = year;
        	int alarmMonth = month;
        	int alarmDay = day;
        	
        	// alarm time already passed today: start from tomorrow
        	if( tm > ( ( ( tmp_h + tmp_m) * 60) + tmp_rm) * 60)
        	{
        		alarmYear = nextYear;
        		alarmMonth = nextMonth;
        		alarmDay = nextDay;
        	}
        	
        	PendingIntent pendingIntent = PendingIntent.getBroadcast( context, tmp_id, intent, PendingIntent.FLAG_IMMUTABLE);
        	int mode = 0; // set alarm style
        	
		    // Overwrites date, hour and minute on the shared calendar, so the earlier one-day
		    // shift does not carry into the next slot; second and millisecond keep the current
		    // time's values.
		    cal.set( alarmYear, alarmMonth, alarmDay, tmp_h + tmp_m, tmp_rm);
		    
		    // Repeats every 86,400,000 ms, which is one day; AlarmManager first cancels an alarm
		    // with an equal PendingIntent, so calling this again does not stack duplicates.
		    alarmManager.setRepeating( mode, cal.getTimeInMillis(), 1000 * 60 * 60 * 24, pendingIntent);
        }
        DebugLog.debug( "TEST", "startAlarm() end");
    }
	
	/**
	 * Cancels all previously scheduled alarms.
	 */
	public void cancelAlarms() {
        Intent intent = new Intent( context, EventAlarmReceiver.class);
        AlarmManager alarmManager = null;
        PendingIntent pendingIntent = null;
        
        for( int i = 0; i < 2; i++)
        {
        	int tmp_id = EventAlarmScheduler.alarmIds[i];
        	
        	// Uses the same receiver, request code and flag as scheduleAlarms, so it matches the
        	// scheduled intent that cancel removes.
        	pendingIntent = PendingIntent.getBroadcast( context, tmp_id, intent, PendingIntent.FLAG_IMMUTABLE);
        
        	alarmManager = ( AlarmManager) context.getSystemService( Context.ALARM_SERVICE);
        	alarmManager.cancel( pendingIntent);
        }
    }
}
