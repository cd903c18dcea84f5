/*
 * Drives MainActivity's home tab under Robolectric against the stub server. It covers sign-in
 * behind the protocol checkbox, automatic login for a stored user, and resuming a challenge or
 * refusing one after the token is broken. It also checks that the notice and rules dialogs are
 * filled from server content. Within each test every step builds on the state the previous step
 * left, so their order matters.
 */
package com.fennero.timedeposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennero.timedeposit.api.ContentAPI;
import com.fennero.timedeposit.challenge.ChallengeStartActivity;
import com.fennero.timedeposit.model.CurrentChallenge;
import com.fennero.timedeposit.model.User;
import com.fennero.timedeposit.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChallengeTabTest extends AppTestBase {

    @Test
    public void signInNeedsProtocolAndWeChatThenShowsJoinLabel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button start = main.findViewById(R.id.btn_start);
        View protocol = main.findViewById(R.id.ll_protocol);
        assertEquals("微信授权登录", start.getText().toString());
        // With the protocol unticked, the click only toasts; the protocol link below still opens.
        click(start);
        assertTrue(showedToast("请勾选同意用户服务及隐私协议"));
        click(main.findViewById(R.id.tv_protocol));
        // Robolectric records the view intent instead of launching a browser;
        // getNextStartedActivity takes it off the queue.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("shouquan"));

        click(main.findViewById(R.id.cb_protocol));
        // The base setup cleared wx.uid, so authorization fails and the label and protocol row
        // stay as they were.
        click(start);
        assertTrue(showedToast("微信授权失败：未安装微信"));
        assertEquals("微信授权登录", start.getText().toString());
        assertEquals(View.VISIBLE, protocol.getVisibility());

        // With these properties set, the next authorization succeeds as a new user, the label
        // changes and the protocol row hides.
        System.setProperty("wx.uid", "o_wx_new");
        System.setProperty("wx.name", "新用户");
        click(start);
        await(() -> "同意规则并参与挑战".equals(start.getText().toString()));
        assertEquals(View.GONE, protocol.getVisibility());
        assertEquals("新用户", UserInfo.get().userName);
    }

    @Test
    public void storedUserLogsInByItselfAndResumesRunningChallenge() throws Exception {
        User stored = new User();
        stored.openid = "o_seed_linxiaoxia";
        stored.userName = "林小夏";
        // A user stored before the activity is built makes MainActivity log in on its own when
        // created.
        User.setUser(stored);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button start = main.findViewById(R.id.btn_start);
        await(() -> "开始挑战".equals(start.getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.ll_protocol).getVisibility());

        click(start);
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait, because
        // getNextStartedActivity removes it from the queue.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ChallengeStartActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("6", ((CurrentChallenge) next[0].getParcelableExtra("cc")).id);
        // The dialog shown during the lookup must be dismissed once the start screen is launched.
        assertFalse(dialog().isShowing());

        // A broken token makes the next server call fail; the test expects the login toast, a
        // dismissed dialog and no new activity.
        User.get().token = "expired";
        ShadowToast.reset();
        click(start);
        await(() -> "请先登录".equals(toast()));
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noticeAndRulesShowServerContent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both icons open a DialogFragment in the first fragment's child manager under the tag
        // challengeRules.
        FragmentManager fm = main.fragments[0].getChildFragmentManager();
        int[] icons = {R.id.iv_notice, R.id.iv_rules};
        // Types pair with icons by position, 4 with the notice and 3 with the rules, and
        // ContentAPI.getTitle gives each dialog's expected title.
        int[] types = {4, 3};
        String[] texts = {"通知公告：时光存折新版本上线", "1. 选择契约天数、每日目标时长和挑战金"};
        for (int i = 0; i < 2; i++) {
            click(main.findViewById(icons[i]));
            await(() -> fm.findFragmentByTag("challengeRules") != null);
            View view = ((DialogFragment) fm.findFragmentByTag("challengeRules")).getView();
            TextView rules = view.findViewById(R.id.tv_rules);
            // Copied into a local because a lambda needs an effectively final value, which i is
            // not.
            String text = texts[i];
            await(() -> rules.getText().toString().startsWith(text));
            assertEquals(ContentAPI.getTitle(types[i]), ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
            click(view.findViewById(R.id.btn_ok));
            // Waiting for the tag to vanish keeps the next pass from finding the old dialog.
            await(() -> fm.findFragmentByTag("challengeRules") == null);
        }
    }
}
