/*
 * Tests the calendar and rank tabs of MainActivity under Robolectric. Each test logs in a seed
 * user against the stub server, launches the activity and taps a tab. It then polls that tab
 * fragment's views until the server data appears. Day marks are read back from CalendarView's
 * private schemes map through reflection and compared with marks built from today's date.
 */
package com.fennero.timedeposit;

import static org.junit.Assert.*;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

public class CalendarRankTest extends AppTestBase {

    @Test
    public void calendarTabShowsSummaryLastRecordAndMonthMarks() throws Exception {
        View page = tab("o_seed_linxiaoxia", "林小夏", R.id.tab_calendar, 1);
        CalendarView cv = page.findViewById(R.id.calendarView);
        // The marks live in a private field, so it is opened through reflection.
        Field f = CalendarView.class.getDeclaredField("schemes");
        f.setAccessible(true);
        // Polls until the marks exist and the counters show the seed data, so the assertions below
        // do not run before the reply is applied.
        await(() -> !((Map<?, ?>) f.get(cv)).isEmpty() && "17".equals(texts(page, R.id.tv_ready))
                && "21".equals(texts(page, R.id.tv_days)));
        assertEquals("21 3000 2.0 4 0", texts(page, R.id.tv_days, R.id.tv_money, R.id.tv_target, R.id.tv_success, R.id.tv_fail));
        // 4..1 days ago succeeded, today to the 21st day undecided, other days (status 3) unmarked
        LocalDate today = LocalDate.now(), begin = today.minusDays(4);
        Map<String, Integer> expected = new TreeMap<>(), actual = new TreeMap<>();
        // Only days of the current month are expected. If today is the 10th, begin is the 6th, and
        // days 6 to 26 are marked, the end being exclusive at begin+21. Days 6 to 9, before today,
        // take the first colour; days 10 to 26 take the second, cut off at the month's end.
        for (LocalDate d = today.withDayOfMonth(1); d.getMonth() == today.getMonth(); d = d.plusDays(1)) {
            if (!d.isBefore(begin) && d.isBefore(begin.plusDays(21))) {
                // Removing the dashes from the ISO date gives yyyyMMdd, the form of the schemes
                // keys.
                expected.put(d.toString().replace("-", ""), d.isBefore(today) ? 0xff2e898f : 0xff00b1fd);
            }
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) f.get(cv)).entrySet()) {
            actual.put((String) e.getKey(), ((Calendar) e.getValue()).getSchemeColor());
        }
        assertEquals(expected, actual);
    }

    @Test
    public void calendarWithoutChallengeSaysSo() throws Exception {
        View page = tab("o_seed_zhouxiaoman", "周小满", R.id.tab_calendar, 1);
        await(() -> "当前无挑战".equals(toast()) && "0 0 0".equals(texts(page, R.id.tv_success, R.id.tv_fail, R.id.tv_ready)));
        // Clears the first load's toast, so the next wait can only pass on a toast raised by the
        // pull.
        ShadowToast.reset();
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe);
        pull(swipe);
        await(() -> "当前无挑战".equals(toast()));
        // The pull must end with the spinner stopped, even when there is no challenge.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void rankTabListsEarningsThenInvitations() throws Exception {
        View page = tab("o_seed_linxiaoxia", "林小夏", R.id.tab_rank, 2);
        RecyclerView rv = page.findViewById(R.id.rv_rank);
        // rows stays empty until the adapter holds five items, so this only passes once the whole
        // list has loaded.
        await(() -> rows(rv).startsWith("1 赵一鸣 20元|2 林小夏 10元|3 王大川 10元|"));
        assertTrue(texts(page, R.id.tv_kickback).contains("10"));
        // The invitation ranking reuses the same RecyclerView, so the wait looks for its new row
        // text.
        page.findViewById(R.id.rb_rank_invite).performClick();
        await(() -> rows(rv).startsWith("1 林小夏 3人|2 王大川 1人|"));
    }

    private View tab(String openid, String name, int tab, int index) throws Exception {
        login(openid, name);
        MainActivity main = launch();
        main.findViewById(tab).performClick();
        // index is the tab's position in MainActivity.fragments; these tests use 1 for the
        // calendar and 2 for the rank tab.
        return main.fragments[index].getView();
    }

    private static String rows(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            s.append(texts(rv.getChildAt(i), R.id.tv_ranking, R.id.tv_name, R.id.tv_value)).append('|');
        }
        // Only attached children are read, and anything but a five-item adapter yields "", so
        // partial loads never match.
        return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5 ? s.toString() : "";
    }
}
