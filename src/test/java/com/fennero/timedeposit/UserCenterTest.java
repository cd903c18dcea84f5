package com.fennero.timedeposit;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.fennero.timedeposit.model.UserInfo;
import com.fennero.timedeposit.uc.*;
import com.fennero.timedeposit.ui.*;

import org.junit.*;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.LocalDate;

public class UserCenterTest extends AppTestBase {
    View page;

    @Before
    public void openUserCentre() throws Exception {
        login("o_seed_linxiaoxia", "林小夏");
        MainActivity main = launch();
        main.findViewById(R.id.tab_uc).performClick();
        page = main.fragments[3].getView();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void profileFriendCountAndEachRowOpensItsScreen() throws Exception {
        await(() -> "3".equals(texts(page, R.id.tv_friend_num)));
        assertEquals("林小夏 浙江杭州 " + LocalDate.now().minusDays(90) + " 加入挑战 4 12.17 10 80%", texts(page,
                R.id.tv_name, R.id.tv_info, R.id.tv_days, R.id.tv_hours, R.id.tv_money, R.id.tv_action));
        Class<? extends Activity>[] screens = new Class[]{MyWalletActivity.class, RecordListActivity.class,
                FAQActivity.class, FriendListActivity.class, FAQActivity.class, SettingActivity.class};
        int[] types = {0, 0, 1, 0, 2, 0};
        for (int i = 0; i < 6; i++) {
            assertEquals(types[i], openRow(i, screens[i]).getIntent().getIntExtra("type", 0));
        }
    }

    @Test
    public void walletRulesThenWithdrawalLowersBalance() throws Exception {
        MyWalletActivity w = openRow(0, MyWalletActivity.class);
        assertEquals("25", texts(w, R.id.tv_my_balance));
        UserInfo.get().balance = null;
        click(w.findViewById(R.id.tv_cash_all));
        assertEquals("0", texts(w, R.id.et_money));
        UserInfo.get().balance = "25";
        assertEquals("请填写支付宝账号", cash(w, "", "", "5"));
        assertEquals("请填写收款人", cash(w, "a@qq.com", "", "5"));
        assertEquals("提现金额不能大于余额", cash(w, "a@qq.com", "林", "26"));
        assertEquals("提现金额需大于0", cash(w, "a@qq.com", "林", "0"));
        cash(w, "a@qq.com", "林", "2.5");
        await(() -> "提现金额需为整数".equals(message()));
        cash(w, "a@qq.com", "林", "5");
        await(() -> "20".equals(UserInfo.get().balance) && "20".equals(texts(w, R.id.tv_my_balance)));
        assertEquals("提现申请已提交", message());
    }

    @Test
    public void recordsFromServerNewestFirst() throws Exception {
        RecyclerView rv = openRow(1, RecordListActivity.class).findViewById(R.id.rv_list);
        await(() -> rv.getAdapter() != null && rv.getChildCount() > 2);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals(LocalDate.now().minusDays(1) + " 04:30:00 成功 晨读 存入 130 分钟", texts(rv.getChildAt(0),
                R.id.tv_date, R.id.tv_result, R.id.tv_content, R.id.tv_time));
        for (int i = 1; i < rv.getChildCount(); i++) {
            assertTrue(texts(rv.getChildAt(i - 1), R.id.tv_date).compareTo(texts(rv.getChildAt(i), R.id.tv_date)) > 0);
        }
    }

    @Test
    public void faqHidesQrCodeContactShowsIt() throws Exception {
        FAQActivity faq = openRow(2, FAQActivity.class);
        await(() -> texts(faq, R.id.tv_content).startsWith("问：时光存折是什么？"));
        assertEquals(View.GONE, faq.findViewById(R.id.iv_qrcode).getVisibility());
        FAQActivity contact = openRow(4, FAQActivity.class);
        await(() -> texts(contact, R.id.tv_content).startsWith("客服微信：timedeposit_help"));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.iv_qrcode).getVisibility());
    }

    @Test
    public void friendsRowsAndCounters() throws Exception {
        FriendListActivity a = openRow(3, FriendListActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter() != null && "1".equals(texts(a, R.id.tv_challenging_num)));
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        assertEquals(3, rv.getChildCount());
        assertEquals("3 10 10", texts(a, R.id.tv_friend_num, R.id.tv_total, R.id.tv_yesterday));
        String[] rows = {"陈晓雨 未挑战", "王大川 挑战中", "周小满 未挑战"};
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[i], texts(rv.getChildAt(i), R.id.tv_name, R.id.tv_status));
        }
    }

    @Test
    public void shareCardProfileQrAndImageWritten() throws Exception {
        page.findViewById(R.id.iv_share).performClick();
        ShareActivity s = startNext(ShareActivity.class);
        assertEquals("林小夏 4 12.17 10", texts(s, R.id.tv_name, R.id.tv_days, R.id.tv_hours, R.id.tv_money));
        assertEquals(100, ((BitmapDrawable) ((ImageView) s.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap().getWidth());
        s.findViewById(R.id.iv_share).performClick();
        ShadowLooper.idleMainLooper();
        File[] shared = new File(s.getCacheDir(), "share").listFiles();
        assertTrue(shared.length == 1 && shared[0].getName().endsWith(".png") && shared[0].length() > 0);
    }

    private <T extends Activity> T openRow(int i, Class<T> type) throws Exception {
        RecyclerView rv = page.findViewById(R.id.rv_list);
        await(() -> rv.getChildCount() == 6);
        rv.getChildAt(i).performClick();
        return startNext(type);
    }

    private String cash(MyWalletActivity w, String... fields) {
        int[] ids = {R.id.et_account, R.id.et_name, R.id.et_money};
        for (int i = 0; i < 3; i++) {
            ((TextView) w.findViewById(ids[i])).setText(fields[i]);
        }
        w.findViewById(R.id.btn_cash).performClick();
        ShadowLooper.idleMainLooper();
        return toast();
    }
}
