/*
 * Hosts the four main tabs as fragments in one container and switches them with hide/show, so each
 * tab keeps its view and state. Every way of changing tabs (the radio group, EventBus menu events
 * and direct calls) goes through showTab, which tracks the visible index in current. A logout
 * event returns to the first tab at once while the activity is resumed. Otherwise it sets
 * loggedOut, and onResume then removes every fragment, builds new instances and shows tab 0.
 */
package com.fennero.timedeposit;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennero.timedeposit.base.BaseActivity;
import com.fennero.timedeposit.common.BusEvent;
import com.fennero.timedeposit.common.Navi;
import com.fennero.timedeposit.main.CalendarFragment;
import com.fennero.timedeposit.main.ChallengeFragment;
import com.fennero.timedeposit.main.RankFragment;
import com.fennero.timedeposit.main.UserCenterFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @BindView(R.id.rg_tabs)
    RadioGroup rgTabs;
    @BindView(R.id.tab_challenge)
    RadioButton tabChallenge;
    @BindView(R.id.tab_calendar)
    RadioButton tabCalendar;
    @BindView(R.id.tab_rank)
    RadioButton tabRank;
    @BindView(R.id.tab_uc)
    RadioButton tabUc;

    Fragment[] fragments;
    RadioButton[] tabs;
    /**
     * Index into fragments of the visible tab. -1 means none is shown yet, so showTab hides
     * nothing and does not treat 0 as already current.
     */
    int current = -1;
    /**
     * Set by a logout event that arrives while the activity is not resumed, and cleared the first
     * time onResume sees it.
     */
    boolean loggedOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        tabs = new RadioButton[]{tabChallenge, tabCalendar, tabRank, tabUc};
        newTabs();
        // 各页在第一次显示时才加入, 之后以 hide/show 切换
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the manager still holds the fragments tagged tab0 to tab3. Reusing
            // and hiding them keeps showTab from adding a second copy under the same tag.
            Fragment old = fm.findFragmentByTag("tab" + i);
            if (old != null) {
                fragments[i] = old;
                ft.hide(old);
            }
        }
        // Committed synchronously so the reused fragments already report isAdded when showTab(0)
        // runs.
        ft.commitNow();
        showTab(0);

        // 长按“挑战”进入测试页
        tabChallenge.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Navi.toTest(MainActivity.this);
                return true;
            }
        });

        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its tab index. showTab's own setChecked call fires
                // this again, but the index == current guard stops it there.
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i].getId() == checkedId)
                        showTab(i);
                }
            }
        });
    }

    private void newTabs() {
        fragments = new Fragment[]{new ChallengeFragment(), new CalendarFragment(), new RankFragment(), new UserCenterFragment()};
    }

    public void showTab(int index) {
        // Out-of-range indexes, such as a menu event arg of 4, and reselecting the visible tab are
        // ignored.
        if (index < 0 || index >= fragments.length || index == current)
            return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0)
            ft.hide(fragments[current]);
        // The first visit adds the fragment under the tag "tab"+index so onCreate can find it
        // after recreation. Later visits only show it.
        if (fragments[index].isAdded())
            ft.show(fragments[index]);
        else
            ft.add(R.id.fl_content, fragments[index], "tab" + index);
        // Allowing state loss keeps a call that arrives from an event after state is saved from
        // throwing.
        ft.commitNowAllowingStateLoss();
        // current is updated before setChecked so the listener's re-entrant call hits the early
        // return.
        current = index;
        tabs[index].setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        switch (event.what) {
            case BusEvent.EVENT_LOGOUT:
                // 在其他页面 (如设置) 退出时, 回到本页再重建各页; 挑战页登录失败时已自行复位
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                    showTab(0);
                else
                    loggedOut = true;
                break;
            case BusEvent.EVENT_MENU:
                // event.arg is taken as a tab index; invalid values are dropped by showTab's range
                // check.
                showTab(event.arg);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loggedOut)
            return;
        loggedOut = false;
        // Removes the old fragments. newTabs then replaces the array, and current goes back to -1
        // so showTab(0) adds a fresh first tab instead of returning early.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments)
            if (f.isAdded())
                ft.remove(f);
        ft.commitNowAllowingStateLoss();
        newTabs();
        current = -1;
        showTab(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
