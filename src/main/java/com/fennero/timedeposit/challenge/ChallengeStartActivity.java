/*
 * Runs one day's timed challenge screen. It binds to ChallengeService, whose binder calls onTiming
 * on each tick, and each tick adds elapsed wall time and received network bytes to sumTime and
 * sumFlow. Progress, the pause flag, the success flag and the server's punch-card record id are
 * stored in a per-user SharedPreferences file under keys prefixed with today's yyyyMMdd date, so
 * reopening the screen on the same day restores them in onServiceConnected. Reaching the target
 * time shows a submit button that reports success through UpdateChallengeAPI. Going over the byte
 * limit reports failure and stops the timer.
 */
package com.fennero.timedeposit.challenge;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.fennero.timedeposit.R;
import com.fennero.timedeposit.api.BeginChallengeAPI;
import com.fennero.timedeposit.api.GetRandomImgAPI;
import com.fennero.timedeposit.api.UpdateChallengeAPI;
import com.fennero.timedeposit.base.BaseActivity;
import com.fennero.timedeposit.common.Utils;
import com.fennero.timedeposit.model.CurrentChallenge;
import com.fennero.timedeposit.model.User;

import java.util.Calendar;
import java.util.Date;

import top.onehundred.android.oneapi.APIListener;
import top.onehundred.android.onekit.ok;
import top.onehundred.onelib.views.IconView;

/**
 * 记录挑战的进度
 * 达到目标时间后显示提交按钮，由用户提交打卡
 *
 * 流量实现思路：
 *      每次计时时读取总接收流量，与上次相减，只在网络可用时累加
 */

public class ChallengeStartActivity extends BaseActivity implements ChallengeService.ChallengeListener{
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.progressBar)
    CircularProgressBar progressBar;
    @BindView(R.id.btn_success)
    Button btnSuccess;
    @BindView(R.id.ll_text)
    LinearLayout llText;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.iv_pause)
    IconView ivPause;

    /**
     * Challenge passed in the launching intent; it is only read outside test mode.
     */
    CurrentChallenge cc;
    /**
     * Received bytes counted only while a network is available; compared against the limit in
     * updateUI.
     */
    long sumFlow = 0;  //单位字节
    /**
     * Elapsed challenge time in milliseconds, excluding paused periods.
     */
    long sumTime = 0;
    /**
     * Received-byte total from the previous tick, used to compute each tick's delta.
     */
    long lastFlow;
    /**
     * Wall-clock milliseconds at the previous tick; startTimer resets it so paused time is never
     * added.
     */
    long lastTime;
    /**
     * Server id for today's record; an empty stored value means no challenge has started today.
     */
    String punchCardRecordId; //唯一Id
    double target;
    /**
     * Target duration in seconds, compared against sumTime/1000.
     */
    long targetTime;
    ChallengeService.ChallengeBinder binder; //用于更新UI,绑定前无法使用
    /**
     * While true, updateUI skips everything, so neither time nor bytes accumulate.
     */
    boolean pause = false;
    boolean testMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_start);
        ButterKnife.bind(this);
        testMode = getIntent().getBooleanExtra("testMode", false);  //测试模式
        cc = getIntent().getParcelableExtra("cc");

        btnSuccess.setVisibility(View.INVISIBLE);

        if (testMode){
            // Test mode uses a fixed 8 hours (28800 seconds) and never reads cc.
            targetTime = 8*60*60;
        }else {
            target = cc.dailyTarget;
            // dailyTarget is in hours, for example 1.5 gives 1.5*3600 = 5400 seconds.
            targetTime = (int)(target*60*60);
        }
        progressBar.setProgress(0);
        // Progress is in seconds, matching totalSeconds in updateUI.
        progressBar.setProgressMax(targetTime);

        loadBackground();
        // Baselines are taken here, and startTimer takes them again before the binder starts
        // ticking.
        lastFlow = Utils.getTotalRxBytes();
        lastTime = new Date().getTime();
        // All restore and start logic waits for onServiceConnected, because binder is needed to
        // start timing.
        bindService(new Intent(this, ChallengeService.class), conn, Service.BIND_AUTO_CREATE);

    }

    @Override
    public void onTiming() {
        // The service tick may not arrive on the main thread, so view updates are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (ChallengeService.ChallengeBinder)service;
            binder.setListener(ChallengeStartActivity.this);

            // A stored pause flag for today means resuming is no longer allowed; only a finished
            // challenge may still be submitted.
            if (getPaused()) { //点过一次暂停
                if (getSuccess()){ //成功
                    // The timer is not started in this branch, so only the saved totals are shown.
                    showCommit("今天已经挑战过了，如果没有提交过挑战记录，请尽快提交");
                    sumTime = getSumTime();
                    long totalSeconds = sumTime/1000;
                    long minutes = totalSeconds/60;
                    long seconds = totalSeconds%60;
                    String timeString = String.format("%02d:%02d", minutes, seconds);
                    tvTime.setText(timeString);
                    punchCardRecordId = getPunchCardRecordId();

                    // The stored sumTime is shown as the final progress, and the pause icon is
                    // hidden because nothing more can be timed.
                    progressBar.setProgress(totalSeconds);
                    btnSuccess.setVisibility(View.VISIBLE);
                    ivPause.setVisibility(View.GONE);

                }else {  //失败
                    showCommitWithFinish("今天挑战已暂停过，无法继续挑战");
                }

            }else { //没有点过暂停，一切正常
                // Restoring the totals lets a reopened screen continue from where it stopped,
                // instead of starting again from zero.
                sumTime = getSumTime(); //恢复sumTime
                sumFlow = getSumFlow(); //恢复sumFlow
                punchCardRecordId = getPunchCardRecordId();

                // A stored record id means the challenge already began today and the screen was
                // left, so returning uses up the single pause.
                if (ok.stringKit().notEmpty(punchCardRecordId)){
                    savePaused();
                    startTimer();
                }else {
                    // No record exists yet, so the server (or test mode) must create one before
                    // timing starts.
                    start(); //请求数据
                }

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // binder is still null when the screen closes before the service connects.
        if (binder != null)
            binder.stopTiming();
        unbindService(conn);
    }

    private void updateUI(){
        // Returning before the baselines update is safe, because startTimer resets lastTime and
        // lastFlow on resume.
        if (pause){
            return;
        }
        //更新显示时间
        long totalSeconds = sumTime/1000;
        long minutes = totalSeconds/60;
        long seconds = totalSeconds%60;
        String timeString = String.format("%02d:%02d", minutes, seconds);
        tvTime.setText(timeString);

        //以下三套情况：
        // 1、成功，时间到
        // 2、失败，流量用完
        // 3、正常计时并更新界面

        //时间达到当初约定的总时间，显示成功按钮，等待用户提交
        if (totalSeconds >= targetTime){
            // totalSeconds comes from sumTime before this tick's delta is added, so the display
            // and these checks lag one tick behind.
            saveSuccess();
            btnSuccess.setVisibility(View.VISIBLE);
        }

        //流量超过阈值，提示用户，并上传数据到服务器
        if (sumFlow > 10*1024*5) {
            // Once success is stored, going over the limit only stops timing; the earned result is
            // not reported as failed.
            if (!getSuccess()){
                fail();
            }
            ivPause.setVisibility(View.GONE);
            ok.dialogKit(this).showCommitDialog("", "流量超出范围，挑战结束");
            // Stopping the ticks means updateUI is not called again, so the dialog is shown once.
            binder.stopTiming();
            return;
        }

        //流量检测与耗时检测
        long currentFlow = Utils.getTotalRxBytes();
        // Bytes received while no network is available are dropped, but lastFlow still moves
        // forward so they are not counted later.
        if (isNetWorkAvailable()){ //只在网络情况正常的情况下加
            sumFlow += currentFlow - lastFlow;
        }
        lastFlow = currentFlow;

        long currentTime = new Date().getTime();
        // For example, ticks at 1000 ms and 2000 ms add 1000 ms here, whatever the actual tick
        // interval is.
        sumTime += currentTime - lastTime;
        lastTime = currentTime;



        Log.d("TD","当前时间："+sumTime/1000+"s, 当前流量："+sumFlow/1000f+"MB");
        progressBar.setProgress(totalSeconds);//更新进度条

        // Saved on every tick, so a crash or exit loses at most the last tick.
        saveTimeFlow(); //保存时间与流量
    }

    @Override
    public void onBackPressed() {
        //退出将视作一次暂停
        String hint = getPaused()?"您已暂停过一次，此次退出后将无法继续挑战":"退出将视作一次暂停";
        // Confirming just finishes the activity; the pause is consumed later, when
        // onServiceConnected finds today's record id.
        new AlertDialog.Builder(this)
                .setTitle("确认退出挑战？")
                .setMessage(hint)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消",null)
                .create().show();
    }

    private void loadBackground(){
        final GetRandomImgAPI api = new GetRandomImgAPI();
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                Glide.with(getContext())
                        .load(api.image)
                        .centerCrop()
                        .into(ivBackground);
            }

            @Override
            public void onError(int errorCode, String reason) {

            }
        });
    }

    private void start(){
        if (testMode){
            // Test mode skips the server and stores a fixed id, so a reopen follows the same path
            // as a real challenge.
            punchCardRecordId = "123";
            savePunchCardRecordId();
            startTimer();
        }else {
            final BeginChallengeAPI api = new BeginChallengeAPI();
            api.id = cc.id;
            api.dailyTarget = cc.dailyTarget;
            api.contractDays = cc.contractDays;
            api.challengedGold = cc.challengedGold;
            api.post(new APIListener() {
                @Override
                public void onSuccess() {
                    // The id is stored before timing starts, so a later reopen today takes the
                    // resume path.
                    punchCardRecordId = api.punchCardRecordId;
                    savePunchCardRecordId();
                    startTimer();
                }

                @Override
                public void onError(int errorCode, String reason) {
                    // Without a record id the challenge cannot run, so the dialog closes the
                    // screen.
                    ok.dialogKit(getContext()).showCommitDialogWithFinish("", reason);
                }
            });
        }

    }

    private void startTimer(){
        // Fresh baselines keep bytes and time from before the start, or from a pause, out of the
        // totals.
        lastFlow = Utils.getTotalRxBytes();
        lastTime = new Date().getTime();
        binder.startTiming();
    }

    private void fail(){
        Log.d("TD","调用失败接口");
        if (testMode){
            return;
        }
        UpdateChallengeAPI api = new UpdateChallengeAPI();
        api.id = punchCardRecordId;
        api.depositTime = 0;
        // Result 2 with zero deposit time reports failure; it is sent without a listener, so its
        // outcome is not handled here.
        api.result = 2;
        api.contnet = "";
        api.post(null);
    }

    private void success(String log){
        Log.d("TD","调用成功接口");
        if (testMode){
            ok.dialogKit(getContext()).showCommitDialogWithFinish("测试模拟提示","挑战成功记录已提交");
            return;
        }
        final UpdateChallengeAPI api = new UpdateChallengeAPI();
        api.id = punchCardRecordId;
        api.contnet = log;
        api.result = 1;
        // Whole minutes, rounded down: 5,430,000 ms gives 5430 s, which gives 90.
        api.depositTime = (sumTime/1000)/60;
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                // Clears every stored key for this user, not only today's, so nothing remains to
                // resume.
                clearCache();
                ok.dialogKit(getContext()).showCommitDialogWithFinish("挑战成功", "挑战成功记录已提交");
            }

            @Override
            public void onError(int errorCode, String reason) {
                // The screen stays open so the user can press the success button again and
                // resubmit.
                ok.dialogKit(getContext()).showCommitDialog("错误", "提交挑战记录失败，请连接网络后重试");
            }
        });
    }

    @OnClick(R.id.btn_success)
    public void onViewClicked() {
        final EditText input = new EditText(getContext());
        input.setHint("请输入打卡内容，如：读书");
        int padding = ok.densityKit().dp2px(8);
        input.setPadding(padding,padding,padding,padding);

        new AlertDialog.Builder(getContext())
                .setTitle("提交挑战").setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        success(input.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @OnClick(R.id.iv_pause)
    public void onPauseClicked() {
        // Resuming is where the pause is recorded, so a pause that is never resumed leaves no
        // stored flag until the screen is reopened.
        if (pause) { //暂停时，继续
            pause = false;
            ivPause.setText(getResources().getString(R.string.fa_pause));
            //消耗一次暂停
            savePaused();
            startTimer();

        }else {
            //判断是否已点过暂停
            if (getPaused()){
                showCommit("挑战只能暂停一次");
                return;
            }

            //向用户提示
            new AlertDialog.Builder(this).setMessage("挑战过程中，只能暂停一次，确认要暂停吗？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the flag changes; the service keeps ticking while updateUI
                            // ignores those ticks.
                            pause = true;
                            ivPause.setText(getResources().getString(R.string.fa_play));
                        }
                    })
                    .setNegativeButton("取消",null)
                    .create().show();

        }
    }


    private SharedPreferences getSP(){
        // One preferences file per user openid, so different users' days do not mix.
        return getSharedPreferences("challenges"+User.get().openid, MODE_PRIVATE);
    }

    private String getTimestamp(){
        // Every key is prefixed with this local date, so the stored state is lost after midnight
        // and a new day starts clean.
        return ok.datetimeKit().calendar2Str(Calendar.getInstance(), "yyyyMMdd");
    }

    private void saveTimeFlow(){
        String timestamp = getTimestamp();
        SharedPreferences.Editor editor = getSP().edit();
        editor.putLong(timestamp+"sumTime", sumTime);
        editor.putLong(timestamp+"sumFlow", sumFlow);
        // commit writes synchronously, so the values are on disk before the next tick or a restart
        // reads them.
        editor.commit();
    }

    private void savePaused(){
        showToast("消耗一次暂停，继续挑战");

        SharedPreferences.Editor editor = getSP().edit();
        editor.putBoolean(getTimestamp()+"paused", true);
        editor.commit();
    }

    private void saveSuccess(){
        SharedPreferences.Editor editor = getSP().edit();
        editor.putBoolean(getTimestamp()+"isSuccess", true);
        editor.commit();
    }

    private void savePunchCardRecordId(){
        SharedPreferences.Editor editor = getSP().edit();
        editor.putString(getTimestamp()+"recordId", punchCardRecordId);
        editor.commit();
    }


    private long getSumTime(){
        return getSP().getLong(getTimestamp()+"sumTime", 0);
    }

    private long getSumFlow(){
        return getSP().getLong(getTimestamp()+"sumFlow", 0);
    }



    private boolean getPaused(){
        return getSP().getBoolean(getTimestamp()+"paused", false);
    }

    private boolean getSuccess(){
        return getSP().getBoolean(getTimestamp()+"isSuccess", false);
    }

    private String getPunchCardRecordId(){
        // The empty default is what onServiceConnected treats as no challenge started today.
        return getSP().getString(getTimestamp()+"recordId", "");
    }

    private void clearCache(){
        SharedPreferences.Editor editor = getSP().edit();
        editor.clear();
        editor.commit();
    }

    private boolean isNetWorkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The check is made when each tick runs, so it counts as available only if the network is
        // up at that moment.
        return (info != null && info.isAvailable());
    }
}
