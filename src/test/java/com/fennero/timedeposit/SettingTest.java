package com.fennero.timedeposit;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.fennero.timedeposit.model.User;
import com.fennero.timedeposit.ui.SettingActivity;

import org.junit.*;

import java.io.File;
import java.nio.file.Files;

public class SettingTest extends AppTestBase {
    MainActivity main;

    @Before
    public void openMain() throws Exception {
        login("o_seed_linxiaoxia", "林小夏");
        main = launch();
    }

    @Test
    public void versionAndCacheSizeThenClear() throws Exception {
        File junk = new File(main.getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[3072]);
        SettingActivity s = settings();
        assertEquals("v1.0 build 1 3.0KB", texts(s, R.id.tv_version) + " " + texts(s, R.id.tv_cache));
        click(s.findViewById(R.id.ll_clear));
        confirm();
        assertEquals("缓存已清除 0.0B", toast() + " " + texts(s, R.id.tv_cache));
        assertFalse(junk.exists());
    }

    @Test
    public void logoutClearsUserAndReturnsToChallengeTab() throws Exception {
        SettingActivity s = settings();
        controller.pause().stop();
        click(s.findViewById(R.id.btn_logout));
        confirm();
        assertEquals("null null 林小夏", User.get().openid + " " + User.get().token + " " + User.getUser().userName);
        assertTrue(s.isFinishing());
        controller.restart().resume();
        assertEquals(0, main.current);
        assertTrue(main.fragments[0].isVisible() && !main.fragments[3].isAdded());
        Button start = main.findViewById(R.id.btn_start);
        assertEquals("微信授权登录", start.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_protocol).getVisibility());
        click(main.findViewById(R.id.cb_protocol));
        System.setProperty("wx.uid", "o_seed_linxiaoxia");
        click(start);
        await(() -> !"微信授权登录".equals(start.getText().toString()) && User.get().isLogin());
    }

    @Test
    public void updateCheckLatestNewerAndFailed() throws Exception {
        SettingActivity s = settings();
        click(s.findViewById(R.id.tv_version));
        await(() -> "当前已是最新版本".equals(message()));
        server.newestVersionCode = 2;
        click(s.findViewById(R.id.tv_version));
        File apk = new File(s.getFilesDir(), "update.apk");
        long size = new File("stubs/server/newest-build.apk").length();
        await(() -> apk.length() == size);
        assertFalse(dialog().isShowing());
        System.setProperty("pgyer.host", "http://127.0.0.1:1");
        click(s.findViewById(R.id.tv_version));
        await(() -> "检查更新失败".equals(message()));
    }

    private SettingActivity settings() throws Exception {
        main.findViewById(R.id.tab_uc).performClick();
        RecyclerView rv = main.fragments[3].getView().findViewById(R.id.rv_list);
        await(() -> rv.getChildCount() == 6);
        rv.getChildAt(5).performClick();
        return startNext(SettingActivity.class);
    }
}
