package com.fennero.timedeposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.fennero.timedeposit.common.BusEvent;
import com.fennero.timedeposit.common.TestActivity;
import com.fennero.timedeposit.main.CalendarFragment;
import com.fennero.timedeposit.main.ChallengeFragment;
import com.fennero.timedeposit.main.RankFragment;
import com.fennero.timedeposit.main.UserCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsHomeStatisticsAndTabsSwitch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView person = main.findViewById(R.id.tv_sum_day_person);
        await(() -> "3".equals(person.getText().toString()));
        assertEquals("90", ((TextView) main.findViewById(R.id.tv_sum_day_crash)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_success_num)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_fail_num)).getText().toString());

        Class<?>[] types = {ChallengeFragment.class, CalendarFragment.class, RankFragment.class, UserCenterFragment.class};
        int[] tabs = {R.id.tab_calendar, R.id.tab_rank, R.id.tab_uc, R.id.tab_challenge};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertOnlyVisible(main, types[(i + 1) % 4]);
        }

        BusEvent.post(BusEvent.EVENT_MENU, 2);
        assertOnlyVisible(main, RankFragment.class);
        BusEvent.post(BusEvent.EVENT_LOGOUT, null);
        assertOnlyVisible(main, ChallengeFragment.class);

        main.findViewById(R.id.tab_challenge).performLongClick();
        startNext(TestActivity.class);
    }

    @Test
    public void homeRefreshStopsOnFailure() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "3".equals(((TextView) main.findViewById(R.id.tv_sum_day_person)).getText().toString()));
        System.setProperty("timedeposit.host", "http://127.0.0.1:1");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        pull(swipe);
        await(() -> toast() != null && toast().startsWith("网络连接失败"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void repliesAfterTheTabsAreDestroyedAreDropped() throws Exception {
        login("o_seed_linxiaoxia", "林小夏");
        MainActivity main = launch();
        main.showTab(1);
        main.showTab(3);
        main.showTab(0);
        controller.pause().stop().destroy();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private void assertOnlyVisible(MainActivity main, Class<?> type) {
        for (Fragment f : main.fragments) {
            if (!f.isAdded()) {
                continue;
            }
            if (f.getClass() == type) {
                assertFalse(type.getSimpleName(), f.isHidden());
            } else {
                assertTrue(f.getClass().getSimpleName(), f.isHidden());
            }
        }
    }
}
