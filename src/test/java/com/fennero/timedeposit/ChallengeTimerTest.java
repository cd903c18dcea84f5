/*
 * Tests the challenge timer screen with a real ChallengeService bound through Robolectric. It
 * covers counting, the single pause, reopening on the same day, the traffic cap, reaching the
 * target and test mode. Progress lives in the SharedPreferences file named challenges plus the
 * user's openid. Keys there are prefixed with today's yyyyMMdd, and the tests seed or read them
 * directly. The service is bound before each test and its timing stopped after, so no ticking
 * carries into the next test's preferences.
 */
package com.fennero.timedeposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennero.timedeposit.api.BeginChallengeAPI;
import com.fennero.timedeposit.api.CurrentChallengeAPI;
import com.fennero.timedeposit.api.RecordListAPI;
import com.fennero.timedeposit.challenge.ChallengeService;
import com.fennero.timedeposit.challenge.ChallengeStartActivity;
import com.fennero.timedeposit.common.Navi;
import com.fennero.timedeposit.common.TestActivity;
import com.fennero.timedeposit.model.CurrentChallenge;
import com.fennero.timedeposit.model.Record;
import com.fennero.timedeposit.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import top.onehundred.android.onekit.ok;

public class ChallengeTimerTest extends AppTestBase {
    private ChallengeService service;

    @Before
    public void bind() {
        service = bindChallengeService();
    }

    @After
    public void stopTimer() {
        service.stopTiming();
    }

    @Test
    public void timerBeginsCountsAndPausesOnce() throws Exception {
        CurrentChallenge cc = loginLin();
        ChallengeStartActivity a = launch(cc);
        TextView time = a.findViewById(R.id.tv_time);
        await(() -> !"00:00".equals(time.getText().toString()));
        // Once the clock leaves 00:00, at least a second, 1000 ms, must be stored.
        assertTrue(sp().getLong(k("sumTime"), 0) >= 1000);
        BeginChallengeAPI begin = new BeginChallengeAPI();
        begin.id = cc.id;
        // The server's record id for this challenge must match the one the screen stored when it
        // began.
        assertEquals(call(begin).punchCardRecordId, sp().getString(k("recordId"), null));

        TextView pause = a.findViewById(R.id.iv_pause);
        pause.performClick();
        await(() -> dialog() != null);
        confirm();
        await(() -> "继续".equals(pause.getText().toString()));
        long frozen = sp().getLong(k("sumTime"), 0);
        // Sleeps past a full tick; await(() -> true) then idles once so any pending tick runs
        // before sumTime is compared.
        Thread.sleep(1200);
        await(() -> true);
        assertEquals(frozen, sp().getLong(k("sumTime"), 0));

        pause.performClick();
        // Resuming uses up the one allowed pause.
        assertEquals("消耗一次暂停，继续挑战", toast());
        await(() -> sp().getLong(k("sumTime"), 0) > frozen);
        // The total may grow by less than a second, so the 1.2 s spent paused was not counted.
        assertTrue("paused span not counted", sp().getLong(k("sumTime"), 0) < frozen + 1000);
        pause.performClick();
        await(() -> "挑战只能暂停一次".equals(message())); // idles: ButterKnife's click debounce resets
    }

    @Test
    public void reopeningTheSameDayUsesThePause() throws Exception {
        CurrentChallenge cc = loginLin();
        // Seeding today's recordId and 60000 ms makes opening the screen count as a reopen today:
        // counting resumes past 60000 and the pause is used.
        sp().edit().putString(k("recordId"), "99").putLong(k("sumTime"), 60000).commit();
        launch(cc);
        await(() -> sp().getLong(k("sumTime"), 0) > 60000);
        assertEquals("消耗一次暂停，继续挑战", toast());

        // A second reopen on the same day has no pause left, so the screen refuses and finishes
        // after the dialog is confirmed.
        ChallengeStartActivity again = launch(cc);
        await(() -> "今天挑战已暂停过，无法继续挑战".equals(message()));
        confirm();
        await(again::isFinishing);
    }

    @Test
    public void trafficOverLimitEndsTheChallengeOnTheServer() throws Exception {
        CurrentChallenge cc = loginLin();
        // Stores one more than 10*1024*5 as today's sumFlow, which the screen must report as over
        // the limit as soon as it opens.
        sp().edit().putLong(k("sumFlow"), 10 * 1024 * 5 + 1).commit();
        ChallengeStartActivity a = launch(cc);
        await(() -> "流量超出范围，挑战结束".equals(message()));
        assertEquals(View.GONE, a.findViewById(R.id.iv_pause).getVisibility());
        // Repeats the API call until the server no longer has a current challenge.
        await(() -> call(new CurrentChallengeAPI()).currentChallenge == null);
    }

    @Test
    public void reachingTheTargetSubmitsTheSuccess() throws Exception {
        CurrentChallenge cc = loginLin();
        // 2 * 3600 * 1000 ms is two hours, so the success button can show at once; the record
        // later shows depositTime 120, the same two hours in minutes.
        sp().edit().putLong(k("sumTime"), 2 * 3600 * 1000L).commit();
        View btn = launch(cc).findViewById(R.id.btn_success);
        await(() -> btn.getVisibility() == View.VISIBLE);
        btn.performClick();
        await(() -> dialog() != null);
        // The note field is the first child of the AlertDialog's custom view container.
        ViewGroup custom = dialog().findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("晚间读书");
        confirm();
        await(() -> "挑战成功记录已提交".equals(message()));
        Record r = call(new RecordListAPI()).list.get(0);
        assertEquals(1, r.result);
        assertEquals("晚间读书", r.contnet);
        assertEquals(120, r.depositTime, 0);
        // Submitting the success removes today's recordId.
        assertNull(sp().getString(k("recordId"), null));
    }

    @Test
    public void testModeRunsWithoutTheServer() throws Exception {
        // not logged in: a BeginChallengeAPI call would fail
        Robolectric.buildActivity(TestActivity.class).setup().get()
                .findViewById(R.id.btn_start_challenge).performClick();
        // No user is logged in, so the fixed recordId 123 checked below cannot have come from the
        // server.
        startNext(ChallengeStartActivity.class);
        await(() -> sp().getLong(k("sumTime"), 0) > 0);
        assertEquals("123", sp().getString(k("recordId"), null));
    }

    private CurrentChallenge loginLin() throws Exception {
        login("o_seed_linxiaoxia", "林小夏");
        return call(new CurrentChallengeAPI()).currentChallenge;
    }

    private ChallengeStartActivity launch(CurrentChallenge cc) {
        // A bare Activity serves as the starting context; startNext then builds the screen from
        // the intent it queued.
        Navi.startChallenge(Robolectric.buildActivity(Activity.class).get(), cc, false);
        return startNext(ChallengeStartActivity.class);
    }

    private SharedPreferences sp() {
        // The file name includes the current user's openid, so each user has separate challenge
        // progress.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("challenges" + User.get().openid, Context.MODE_PRIVATE);
    }

    private String k(String name) {
        // The date prefix means a value seeded through k only counts for today.
        return ok.datetimeKit().calendar2Str(Calendar.getInstance(), "yyyyMMdd") + name;
    }
}
