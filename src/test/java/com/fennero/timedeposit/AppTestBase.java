package com.fennero.timedeposit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import top.onehundred.android.oneapi.APIListener;
import top.onehundred.android.oneapi.OneAPI;

/**
 * Starts the stub server for each test and does the host's parts: pointing the app at the server,
 * idling the main looper while replies arrive, and binding the ChallengeService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected ActivityController<MainActivity> controller;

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

    /** A user's pull: the spinner shows and the layout's listener runs. */
    protected void pull(SwipeRefreshLayout swipe) throws Exception {
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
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
        call(api);
        call(new UserInfoAPI());
    }

    /** Posts one of the app's API calls and waits for its success. */
    protected <T extends OneAPI> T call(T api) throws Exception {
        boolean[] r = new boolean[2];
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                r[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
                r[1] = true;
            }
        });
        await(() -> r[0] || r[1]);
        assertTrue(r[0]);
        return api;
    }

    /** Starts the launcher activity and, for a stored user, waits for its automatic login. */
    protected MainActivity launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView start = main.findViewById(R.id.btn_start);
        await(() -> !"正在加载...".equals(start.getText().toString()));
        return main;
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

    protected String message() {
        TextView m = dialog() == null ? null : dialog().findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    protected void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views with these ids, joined by spaces. */
    protected static String texts(Object parent, int... ids) {
        String[] t = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View v = parent instanceof View ? (View) parent : ((Activity) parent).getWindow().getDecorView();
            t[i] = ((TextView) v.findViewById(ids[i])).getText().toString();
        }
        return String.join(" ", t);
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
