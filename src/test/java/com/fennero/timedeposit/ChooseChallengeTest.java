/*
 * Follows a seed user with no running challenge from the home button to the choose screen. Every
 * missing choice must be reported, and payment first fails, then is cancelled, without closing the
 * screen. After that the payment callback activity reports success, and the stub server's pay
 * notification creates the challenge. Last, a pull-to-refresh on the home tab must show the new
 * totals.
 */
package com.fennero.timedeposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.TextView;

import com.fennero.timedeposit.api.CurrentChallengeAPI;
import com.fennero.timedeposit.challenge.ChallengeChooseActivity;
import com.fennero.timedeposit.common.pay.WXPay;
import com.fennero.timedeposit.model.CurrentChallenge;
import com.fennero.timedeposit.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;


public class ChooseChallengeTest extends AppTestBase {

    @Test
    public void choicePaysThroughWXPayAndNotifyStartsChallenge() throws Exception {
        login("o_seed_zhouxiaoman", "周小满");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button home = main.findViewById(R.id.btn_start);
        await(() -> "同意规则并参与挑战".equals(home.getText().toString()));
        click(home);
        // peekNextStartedActivity waits without removing the intent, leaving it for startNext to
        // take.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ChallengeChooseActivity choose = startNext(ChallengeChooseActivity.class);

        Button pay = choose.findViewById(R.id.btn_start);
        String[] missing = {"请选择契约天数", "请选择每日目标", "请选择挑战金"};
        int[] picks = {R.id.rb_d_7, R.id.rb_t_1, R.id.rb_m_10};
        // Each click toasts the first choice still missing, and that choice is then ticked: days,
        // daily target, then stake.
        for (int i = 0; i < 3; i++) {
            click(pay);
            assertTrue(showedToast(missing[i]));
            click(choose.findViewById(picks[i]));
        }
        // No prepay id yet: the incomplete form never reached the server.
        assertNull(server.lastPrepayId());
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            click(pay);
            await(() -> "支付失败：未安装微信或微信版本过低".equals(toast()));
            if (i == 0) {
                // A cancel result, -2, must toast and leave the choice screen open for the second
                // attempt.
                WXPay.getInstance().onResp(-2);
                assertTrue(showedToast("支付取消"));
                assertFalse(choose.isFinishing());
            }
        }
        // WeChat answers through the callback activity.
        PayResp paid = new PayResp();
        // errCode 0 means the payment succeeded.
        paid.errCode = 0;
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class).get();
        callback.onResp(paid);
        assertTrue(callback.isFinishing());
        assertTrue(showedToast("支付成功"));
        assertTrue(choose.isFinishing());
        // Success reported to the app alone does not create the challenge; the server waits for
        // the notification.
        assertNull(call(new CurrentChallengeAPI()).currentChallenge);

        // Posting the recorded prepay id to the notify path makes the server create the challenge.
        post("/pay/notify", "prepayid=" + server.lastPrepayId());
        CurrentChallenge cc = call(new CurrentChallengeAPI()).currentChallenge;
        // These match the picks: rb_d_7 gives 7 days, rb_t_1 a target of 1.0, and rb_m_10 a stake
        // of 1000, which is 10 yuan in cents.
        assertEquals(7, cc.contractDays);
        assertEquals(1.0, cc.dailyTarget, 0);
        assertEquals(1000, cc.challengedGold);
        assertEquals(0, cc.challengedState);

        // Pull to refresh: one more running challenge, 10 元 more at stake.
        SwipeRefreshLayout swipe = main.fragments[0].getView().findViewById(R.id.swipe);
        // Invokes the listener through reflection, the same way AppTestBase.pull does, here
        // written inline.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TextView person = main.findViewById(R.id.tv_sum_day_person);
        // The refresh is done when the running count reads 4 and the spinner has stopped.
        await(() -> "4".equals(person.getText().toString()) && !swipe.isRefreshing());
        assertEquals("100", ((TextView) main.findViewById(R.id.tv_sum_day_crash)).getText().toString());
    }
}
