/*
 * Schedules repeating broadcasts through AlarmManager. One is a ten-minute alarm sent to
 * AlarmBroadcast, keyed by a random request code kept in this instance. The other is a daily 20:30
 * wake-up built by CommonActionBroadcast. setAlarm cancels the alarm under the current request
 * code if it exists, then creates a new one. Status checks and cancel therefore address only the
 * alarm from this instance's latest setAlarm.
 */
package com.dorvenia.sadakplay.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Calendar;
import java.util.Random;

public class WakeupManager {
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    /**
     * 10 × 60 × 1000 = 600000 ms, that is ten minutes.
     */
    int repeatIntervalTime =10*60*1000;
    /**
     * Stays 0 until setAlarm runs. A fresh instance therefore looks up and cancels under code 0,
     * not under a code chosen by another instance.
     */
    int requestcode;
    private Context mContext;
    private static final Logger LOG = LoggerFactory.getLogger(WakeupManager.class);
    public WakeupManager(Context context){
        mContext=context;
    }
    public void setAlarm(){
        if(knowAlarmStatus()) {
            cancelAlarm();
        }
        Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
        Random rand=new Random();
        // A random value from 0 to 999999. PendingIntents that differ only by request code are
        // separate, so this value is needed to find and cancel the alarm later.
        requestcode =rand.nextInt(1000000);
        LOG.info("Starting...." + requestcode);
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(mContext, AlarmBroadcast.class);
        pendingIntent = PendingIntent.getBroadcast(mContext, requestcode, myIntent, 0);
        // Type 0 is AlarmManager.RTC_WAKEUP. The first broadcast is due now, then one every
        // repeatIntervalTime ms.
        alarmManager.setRepeating(0, calendar.getTimeInMillis(), repeatIntervalTime, pendingIntent);
    }

    public boolean knowAlarmStatus(){
        Intent intent = new Intent(mContext,
                AlarmBroadcast.class);
        // FLAG_NO_CREATE returns null rather than creating a PendingIntent, so a non-null result
        // means a matching one exists.
        boolean alarmUp = (PendingIntent.getBroadcast(mContext, requestcode,
                intent, PendingIntent.FLAG_NO_CREATE) != null);
       if(alarmUp)
       {
           LOG.info("Alarm is already active ");
       }
       else
       {
           LOG.info("Alarm is not active ");
       }
        return alarmUp;
    }

    public void cancelAlarm(){
        // The status calls before and after cancelling only log; their results are ignored.
        knowAlarmStatus();
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(mContext,AlarmBroadcast.class);
        PendingIntent broadcast = PendingIntent.getBroadcast(mContext, requestcode, myIntent, 0);
        LOG.info("Cancellinggg... "+requestcode);
        alarmManager.cancel(broadcast);
        // Cancelling the PendingIntent as well makes later FLAG_NO_CREATE lookups return null, so
        // knowAlarmStatus then reports the alarm as inactive.
        broadcast.cancel();
        knowAlarmStatus();
    }

    /**
     * A fixed code makes every call resolve to the same PendingIntent. Registering it again
     * replaces the earlier alarm, so repeated calls leave one daily alarm.
     */
    private static final int DAILY_ALARM_REQUEST_CODE = 23303;

    public void setAlarmForDailyIfNotSet(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntentDaily = PendingIntent.getBroadcast(context, DAILY_ALARM_REQUEST_CODE, CommonActionBroadcast.createNotyIntent(context, "daily_wake_up"), PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 30);
        // At 21:00, 20:30 today has passed, so the first broadcast moves to 20:30 tomorrow; at
        // 20:00 it stays today. The current seconds are kept.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // An inexact repeat lets the system batch the alarm, so delivery can drift from 20:30.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentDaily);
    }
}
