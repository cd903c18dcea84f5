package com.fennero.timedeposit;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fennero.timedeposit.model.User;
import com.fennero.timedeposit.ui.SettingActivity;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

public class SettingTest extends AppTestBase {
    MainActivity main;

    @Before
    public void openMain() throws Exception {
        login("o_seed_linxiaoxia", "林小夏");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void versionAndCacheSizeThenClear() throws Exception {
        File junk = new File(main.getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[3072]);
        SettingActivity s = settings();
        assertEquals("v1.0 build 1 3.0KB", text(s, R.id.tv_version) + " " + text(s, R.id.tv_cache));
        tap(s, R.id.ll_clear);
        confirm();
        assertEquals("缓存已清除 0.0B", toast() + " " + text(s, R.id.tv_cache));
        assertFalse(junk.exists());
    }

    @Test
    public void logoutClearsUserAndReturnsToChallengeTab() throws Exception {
        SettingActivity s = settings();
        tap(s, R.id.btn_logout);
        confirm();
        assertEquals("null null 林小夏", User.get().openid + " " + User.get().token + " " + User.getUser().userName);
        assertEquals(0, main.current);
        assertTrue(!main.fragments[0].isHidden() && main.fragments[3].isHidden() && s.isFinishing());
    }

    @Test
    public void updateCheckLatestNewerAndFailed() throws Exception {
        SettingActivity s = settings();
        tap(s, R.id.tv_version);
        await(() -> "当前已是最新版本".equals(message()));
        server.newestVersionCode = 2;
        tap(s, R.id.tv_version);
        File apk = new File(s.getFilesDir(), "update.apk");
        long size = new File("stubs/server/newest-build.apk").length();
        await(() -> apk.length() == size);
        assertFalse(dialog().isShowing());
        System.setProperty("pgyer.host", "http://127.0.0.1:1");
        tap(s, R.id.tv_version);
        await(() -> "检查更新失败".equals(message()));
    }

    private SettingActivity settings() throws Exception {
        main.findViewById(R.id.tab_uc).performClick();
        RecyclerView rv = main.fragments[3].getView().findViewById(R.id.rv_list);
        await(() -> rv.getChildCount() == 6);
        rv.getChildAt(5).performClick();
        return startNext(SettingActivity.class);
    }

    private void tap(SettingActivity s, int id) {
        s.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String message() {
        TextView m = dialog() == null ? null : dialog().findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    private static String text(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }
}
