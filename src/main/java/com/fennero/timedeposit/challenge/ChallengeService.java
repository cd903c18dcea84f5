/*
 * Bound service that puts the app in the foreground during a challenge and calls back a listener
 * twice a second. A client binds, receives a ChallengeBinder, registers a ChallengeListener
 * through it, then calls startTiming. Binding shows an ongoing notification and puts the service
 * in the foreground; on Android O and later it first creates the notification channel. A worker
 * thread calls onTiming in a loop while isTiming is true. stopTiming clears the flag and
 * interrupts the thread. onDestroy stops the timing and removes the notification.
 */
package com.fennero.timedeposit.challenge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fennero.timedeposit.R;

import top.onehundred.android.onekit.ok;

/**
 * 挑战服务.
 */

public class ChallengeService extends Service implements Runnable {
    private  final String TAG = "ChallengeService";
    Thread thread;
    /**
     * volatile, because the flag is written from the caller's thread and read by the timing
     * thread.
     */
    private volatile boolean isTiming = false;
    ChallengeListener listener;


    ChallengeBinder binder;

    public ChallengeService() {
        binder = new ChallengeBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void startTiming() {
        Log.e(TAG,"开启计时 on"+this.toString());
        // A second start while timing is on is ignored, so at most one timing thread is started
        // this way.
        if (isTiming) {
            Log.e(TAG,"已经在计时了，忽略");
            return;
        }
        thread = new Thread(this);
        // The flag is set before the thread starts, so a start call that follows at once sees it
        // and returns.
        isTiming = true;
        thread.start();
    }
    public void stopTiming() {
        Log.e(TAG,"停止计时");
        isTiming = false;
        // Ends the thread at its next sleep, also when it has not started yet and sets isTiming again.
        if (thread != null)
            thread.interrupt();
    }

    @Override
    public void run() {
        Log.e("RecordService", "计时线程运行");
        try{
            isTiming = true;
            while (isTiming) {
                // onTiming runs on the worker thread, not the main thread. The listener must be
                // set through the binder before timing starts; if it is null, the exception ends
                // the loop in the catch below.
                listener.onTiming();
                // An interrupt from stopTiming during this sleep throws InterruptedException,
                // which leaves the loop.
                Thread.sleep(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind rebuilds the notification. Tapping it opens ChallengeStartActivity.
        NotificationCompat.Builder builder = new  NotificationCompat.Builder(ok.app().getApplicationContext());
        Intent nfIntent = new Intent(this, ChallengeStartActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                .setContentTitle(getResources().getString(R.string.app_name)) // 设置下拉列表里的标题
                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                .setContentText("时光存折正在挑战中...") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must match the channel created below, or the notification will not
            // show on Android O and later.
            builder.setChannelId("notification_id");
        }

        Notification notification = builder.build(); // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
        // Notification id 1 keeps the service in the foreground for as long as it is bound.
        startForeground(1, notification);

        return binder;
    }

    @Override
    public void onDestroy() {
        // Timing stops before the notification is removed, so no callback runs after the service
        // is gone.
        stopTiming();
        stopForeground(true);

        super.onDestroy();
    }

    /**
     * Returned from onBind. Its methods act on the outer service instance, so clients never need a
     * reference to the service itself.
     */
    public class ChallengeBinder extends Binder {
        public ChallengeService getService() {
            return ChallengeService.this;
        }
        public void setListener(ChallengeListener listener) {
            ChallengeService.this.listener = listener;
        }
        public void startTiming() {
            ChallengeService.this.startTiming();
        }
        public void stopTiming() {
            ChallengeService.this.stopTiming();
        }
    }

    public interface ChallengeListener {
        void onTiming();
    }
}
