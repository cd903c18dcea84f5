package top.onehundred.onelib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.fennero.timedeposit.model.RankItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import top.onehundred.android.onekit.kits.ResourceKit;
import top.onehundred.onelib.form.FormTextView;
import top.onehundred.onelib.model.Banner;
import top.onehundred.onelib.utils.DataManager;
import top.onehundred.onelib.utils.ViewUtils;
import top.onehundred.onelib.views.CountDownButton;
import top.onehundred.onelib.views.FlowLayoutManager;

@RunWith(RobolectricTestRunner.class)
public class OnelibTest {

    @Table(name = "onelib_row")
    public static class Row {
        @Column(name = "id", isId = true, autoGen = false)
        public int id;
        @Column(name = "score")
        public int score;

        public Row() {
        }

        Row(int id, int score) {
            this.id = id; this.score = score;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sharedBeansAndLists() {
        RankItem item = new RankItem();
        item.userName = "ann";
        DataManager.setSharedBean("bean", item);
        RankItem back = DataManager.getSharedBean("bean", RankItem.class);
        assertEquals("ann", back.userName);
        DataManager.setSharedBean("bean", null);
        assertNull(DataManager.getSharedBean("bean", RankItem.class));

        DataManager.setSharedList("list", Arrays.asList(item, item));
        List<RankItem> list = DataManager.getSharedList("list", RankItem.class);
        assertEquals(2, list.size());
        assertEquals("ann", list.get(1).userName);
        DataManager.setSharedList("list", null);
        assertTrue(DataManager.getSharedList("list", RankItem.class).isEmpty());
    }

    @Test
    public void dbSaveListOrderedLimitedAndDelete() {
        int[] scores = {30, 10, 50, 20};
        for (int i = 0; i < scores.length; i++)
            assertTrue(DataManager.saveOrUpdateData(new Row(i + 1, scores[i])));
        List<Row> top = DataManager.getDataList(Row.class, "score", true, 2);
        assertEquals(2, top.size());
        assertEquals(50, top.get(0).score);
        assertEquals(30, top.get(1).score);
        assertTrue(DataManager.deleteData(Row.class));
        assertTrue(DataManager.getDataList(Row.class).isEmpty());
    }

    @Test
    public void initBannerShowsPagePerBannerAndTurns() {
        ConvenientBanner<Banner> banner = new ConvenientBanner<>(app);
        ViewUtils.initBanner(banner, Arrays.asList(new Banner(), new Banner(), new Banner()));
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertTrue(banner.isTurning());
    }

    @Test
    public void wrapFlowHeightSetsTotalHeightPlusPadding() {
        LinearLayout parent = new LinearLayout(app);
        RecyclerView rv = new RecyclerView(app);
        rv.setPadding(0, 8, 0, 6);
        parent.addView(rv, new LinearLayout.LayoutParams(300, 500));
        FlowLayoutManager flm = new FlowLayoutManager();
        rv.setLayoutManager(flm);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int type) {
                View v = new View(p.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
                return new RecyclerView.ViewHolder(v) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {
            }

            @Override
            public int getItemCount() {
                return 7; // 3 per line at 300 px: 3 lines
            }
        });
        ViewUtils.wrapFlowHeight(rv, flm);
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 1000);
        rv.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(3 * 40, flm.getTotalHeight());
        assertEquals(3 * 40 + 8 + 6, rv.getLayoutParams().height);
    }

    @Test
    public void formTextViewTakesInputType() {
        FormTextView form = new FormTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.inputType, "number").build());
        EditText et = (EditText) form.getChildAt(0);
        assertEquals(InputType.TYPE_CLASS_NUMBER, et.getInputType());
    }

    @Test
    public void countDownTicksDisabledAndStopReenables() {
        CountDownButton button = new CountDownButton(app);
        button.setMillisInFuture(3000);
        button.setCountDownInterval(1000);
        button.startCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2s后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        button.stopCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
    }

    @Test
    public void resourceKitFindsMipmapByName() {
        assertEquals(com.fennero.timedeposit.R.mipmap.ic_launcher, ResourceKit.getInstance().getMipmapResIdByString("ic_launcher"));
        assertEquals(0, ResourceKit.getInstance().getMipmapResIdByString("nope"));
    }
}
