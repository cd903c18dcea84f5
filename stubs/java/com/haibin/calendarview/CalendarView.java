// Stand-in for the haibin CalendarView library (not served here): a small month view drawing the
// shown month's days in a 7-column grid (Sunday first), scheme days on a circle of their colour.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A single view that shows one month at a time. Unlike the library's CalendarView, it cannot be
 * swiped to another month, so only scrollToCalendar changes the month.
 */
public class CalendarView extends View {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        /**
         * This stub has no date range and never calls this method; the library calls it when a day
         * outside its set range is clicked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final int ROWS = 6;

    private int year;
    private int month; // 1-based
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener calendarSelectListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint schemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        year = today.get(java.util.Calendar.YEAR);
        month = today.get(java.util.Calendar.MONTH) + 1;
        textPaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setStyle(Paint.Style.FILL);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
        if (listener != null)
            listener.onMonthChange(year, month);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        calendarSelectListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes == null ? new HashMap<String, Calendar>() : schemes;
        invalidate();
    }

    /**
     * month is 1-based.
     */
    public void scrollToCalendar(int year, int month, int day) {
        // The day argument is ignored here, so no day gets selected and the select listener is not
        // told. The library's scrollToCalendar also selects the given day.
        if (year == this.year && month == this.month)
            return;
        this.year = year;
        this.month = month;
        invalidate();
        if (monthChangeListener != null)
            monthChangeListener.onMonthChange(year, month);
    }

    /** Column of the 1st of the shown month, 0 = Sunday. */
    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private float cellSize() {
        return getWidth() / 7f;
    }

    private Calendar dayCalendar(int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        Calendar scheme = schemes.get(c.toString());
        return scheme != null ? scheme : c;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = (int) (7 * 48 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, width * ROWS / 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        if (cell <= 0)
            return;
        textPaint.setTextSize(cell * 0.36f);
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        int first = firstColumn();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            float cx = (index % 7 + 0.5f) * cell;
            float cy = (index / 7 + 0.5f) * cell;
            Calendar scheme = schemes.get(dayCalendar(day).toString());
            int textColor = 0xff333333;
            if (scheme != null) {
                int color = scheme.getSchemeColor();
                schemePaint.setColor(color);
                canvas.drawCircle(cx, cy, cell * 0.4f, schemePaint);
                int luminance = (Color.red(color) * 299 + Color.green(color) * 587
                        + Color.blue(color) * 114) / 1000;
                if (luminance < 160)
                    textColor = Color.WHITE;
            }
            textPaint.setColor(textColor);
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float cell = cellSize();
                if (cell <= 0)
                    return true;
                int col = (int) (event.getX() / cell);
                int row = (int) (event.getY() / cell);
                if (col < 0 || col > 6 || row < 0 || row >= ROWS)
                    return true;
                int day = row * 7 + col - firstColumn() + 1;
                if (day >= 1 && day <= daysInMonth()) {
                    performClick();
                    if (calendarSelectListener != null)
                        calendarSelectListener.onCalendarSelect(dayCalendar(day), true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
