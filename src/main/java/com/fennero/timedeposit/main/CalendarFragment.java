/*
 * Shows the current challenge's month calendar, with each day colored by its deposit status,
 * alongside summary figures for the current challenge and the last challenge record. When the view
 * is created it fetches the summary and the last record once and registers its listeners. Month
 * changes, becoming visible again and swipe-to-refresh all go through loadData. When no challenge
 * id is cached, loadData first resolves one with a CurrentChallengeAPI post, then requests that
 * month's days with CalendarAPI and turns them into colored markers. Callbacks check bound views
 * for null because a response can arrive after onDestroyView has unbound them.
 */
package com.fennero.timedeposit.main;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.fennero.timedeposit.R;
import com.fennero.timedeposit.api.CalendarAPI;
import com.fennero.timedeposit.api.CurrentChallengeAPI;
import com.fennero.timedeposit.api.LastChallengeRecordAPI;
import com.fennero.timedeposit.base.BaseFragment;
import com.fennero.timedeposit.model.ChallengeDay;

import java.util.HashMap;
import java.util.Map;

import top.onehundred.android.oneapi.APIListener;
import top.onehundred.android.onekit.ok;

public class CalendarFragment extends BaseFragment {

    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.ll_year_month)
    LinearLayout llYearMonth;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_target)
    TextView tvTarget;
    @BindView(R.id.tv_success)
    TextView tvSuccess;
    @BindView(R.id.tv_fail)
    TextView tvFail;
    @BindView(R.id.tv_ready)
    TextView tvReady;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;

    Unbinder unbinder;

    /**
     * Both stay -1 until onMonthChange first fires; onHiddenChanged and the refresh listener check
     * this sentinel before loading.
     */
    int curYear = -1, curMonth = -1;
    /**
     * Set after the first successful loadChallenge and never cleared in this class, so later loads
     * skip the challenge lookup.
     */
    String challengeId = null;  // 用于查询calendar

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, it reloads the month on display if one is known.
        if (!hidden) {
            if (curYear != -1)
                loadData(curYear, curMonth);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                curYear = year;
                curMonth = month;
                // The month arrives 1-based, so March is shown as "3月".
                tvMonth.setText(month+"月");
                tvYear.setText(""+year);
                loadData(year, month);
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                if (!isClick)
                    return;
            }
        });

        // These two run once per view creation; refresh does not repeat them.
        loadMyChallenge();
        loadLastRecord();

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no month known yet there is nothing to load, so only the spinner is
                // stopped.
                if (curYear != -1)
                    loadData(curYear, curMonth);
                else
                    swipe.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadMyChallenge() {
        final CurrentChallengeAPI api = new CurrentChallengeAPI();
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                // The tvDays check stands in for all three views, which are bound and unbound
                // together.
                if (api.currentChallenge != null && tvDays != null) {
                    tvDays.setText(""+api.currentChallenge.contractDays);
                    tvMoney.setText(""+api.currentChallenge.challengedGold);
                    // Shown with one decimal in the default locale, e.g. 12.345 becomes "12.3".
                    tvTarget.setText(String.format("%.1f", api.currentChallenge.dailyTarget));
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private void loadLastRecord() {
        final LastChallengeRecordAPI api = new LastChallengeRecordAPI();
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                // tvSuccess is null after unbinding, so a late response is dropped.
                if (tvSuccess == null)
                    return;
                tvSuccess.setText(api.successDay);
                tvFail.setText(api.failDay);
                tvReady.setText(api.readyDay);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private void loadData(final int year, final int month) {
        if (challengeId == null) {
            loadChallenge(year, month);
        }
        else loadCalendar(year, month);
    }

    private void loadChallenge(final int year, final int month) {
        final CurrentChallengeAPI ccAPI = new CurrentChallengeAPI();
        // On success with a challenge, the id is cached and loadCalendar continues with the same
        // year and month. Otherwise the spinner is stopped here, because loadCalendar will not run
        // to stop it.
        ccAPI.post(new APIListener() {
            @Override
            public void onSuccess() {
                if (ccAPI.currentChallenge != null) {
                    challengeId = ccAPI.currentChallenge.id;
                    loadCalendar(year, month);
                }
                else {
                    showToast("当前无挑战");
                    if (swipe != null)
                        swipe.setRefreshing(false);
                }
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
                if (swipe != null)
                    swipe.setRefreshing(false);
            }
        });
    }

    private void loadCalendar(int year, int month) {
        final CalendarAPI api = new CalendarAPI();
        // The request is keyed by year, 1-based month and the cached challenge id.
        api.year = year;
        api.month = month;
        api.challengeId = challengeId;
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                fillData(api);
                // The spinner is stopped on both success and error, unless the view is gone.
                if (swipe != null)
                    swipe.setRefreshing(false);
            }

            @Override
            public void onError(int code, String msg) {
                // Calendar errors go to a dialog, while loadChallenge errors go to a toast.
                ok.dialogKit(getContext()).showCommitDialog("", msg);
                if (swipe != null)
                    swipe.setRefreshing(false);
            }
        });
    }

    private void fillData(CalendarAPI api) {
        if (calendarView == null)
            return;
        Map<String, Calendar> map = new HashMap<>();
        final int year = api.year, month = api.month;

        // List position maps to day of month: index i is day i+1, e.g. index 0 marks the 1st. So
        // the list must start at the 1st and run in day order.
        for (int i=0;i<api.list.size();i++) {
            ChallengeDay day = api.list.get(i);
            // A skipped day gets no marker at all, not even the white default color.
            if (day.depositStatus == 3)  // 状态3不标记
                continue;
            Calendar calendar = getSchemeCalendar(year, month, i+1, day.depositStatus);
            // Keyed by calendar.toString(); an entry with an equal key replaces the earlier one.
            map.put(calendar.toString(), calendar);
        }

        // Hands the whole month's markers to the calendar view in one call.
        calendarView.setSchemeDate(map);
    }

    private Calendar getSchemeCalendar(int year, int month, int day, int status) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(getColorByStatus(status));
        // The marker's scheme text is empty, so days differ only by scheme color.
        calendar.setScheme("");
        return calendar;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null, which the null checks in the API callbacks rely
        // on.
        unbinder.unbind();
    }

    @OnClick(R.id.ll_year_month)
    public void onYearMonthClicked() {

        // DatePicker months are 0-based, hence curMonth-1 here and month+1 when scrolling back.
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendarView.scrollToCalendar(year, month+1, dayOfMonth);
            }
        }, curYear, curMonth-1, 1).show();
    }

    /**
     * Maps deposit status 0, 1 and 2 to three opaque ARGB colors (alpha ff); any other status gets
     * opaque white.
     */
    private int getColorByStatus(int status) {
        int color;
        switch (status) {
            case 0:
                color = 0xff00b1fd;
                break;
            case 1:
                color = 0xff2e898f;
                break;
            case 2:
                color = 0xffff7c1c;
                break;
            default:
                color = 0xffffffff;
                break;
        }
        return color;
    }

}
