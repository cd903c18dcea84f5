package com.fennero.timedeposit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fennero.timedeposit.api.LoginAPI;
import com.fennero.timedeposit.api.UserInfoAPI;
import com.fennero.timedeposit.challenge.ChallengeService;
import com.fennero.timedeposit.model.User;
import com.fennero.timedeposit.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import top.onehundred.android.oneapi.APIListener;

/**
 * Starts the stub server for each test and does the host's parts: pointing the app at the server,
 * idling the main looper while replies arrive, and binding the ChallengeService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("timedeposit.host", server.url());
        System.setProperty("pgyer.host", server.url());
        System.clearProperty("wx.uid");
        User.setUser(null);
        UserInfo.setUserInfo(null);
    }

    @After
    public void stopServer() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** ButterKnife's debounce waits for the looper. */
    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; replies come from worker threads. */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Logs in as a seed user through the app's own LoginAPI and UserInfoAPI. */
    protected void login(String openid, String name) throws Exception {
        LoginAPI api = new LoginAPI();
        api.openid = openid;
        api.userName = name;
        final boolean[] done = new boolean[2];
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                new UserInfoAPI().post(new APIListener() {
                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        done[1] = true;
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                done[1] = true;
            }
        });
        await(() -> done[0] || done[1]);
        if (!done[0]) {
            fail("login failed");
        }
    }

    /** What Android does on bindService: create the service and hand its binder over. */
    protected ChallengeService bindChallengeService() {
        ChallengeService service = Robolectric.setupService(ChallengeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ChallengeService.class),
                service.onBind(new Intent()));
        return service;
    }

    /** Starts the activity that the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A form POST of the test's own, e.g. the payment provider's callback. */
    protected String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
