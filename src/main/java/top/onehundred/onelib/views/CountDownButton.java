/*
 * A button that counts down. startCount runs a TimeCount timer whose ticks disable the button and
 * show the remaining whole seconds between a start text and an end text. When the timer finishes,
 * it re-enables the button and shows the finish text. The duration, interval and three texts are
 * read only when the first startCount builds the timer, so setters must be called before that.
 * stopCount ends the countdown early by running the finish step and then cancelling.
 */
package top.onehundred.onelib.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 计时按钮
 */
public class CountDownButton extends AppCompatButton {
    /**
     * Total duration in milliseconds, 60 seconds by default; with the 1000 ms interval below this
     * gives about one tick per second.
     */
    private long millisInFuture = 60 * 1000;
    private long countDownInterval = 1000;
    private TimeCount mTimeCount;
    private String mStartTickText = "";
    private String mEndTickText = "s后重新获取";
    private String mFinishText = "重新获取";

    public CountDownButton(Context context) {
        super(context);
        init(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public void setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
    }

    public void setEndTickText(String endTickText) {
        this.mEndTickText = endTickText;
    }

    public void setStartTickText(String startTickText) {
        this.mStartTickText = startTickText;
    }

    public void setFinishText(String finishText) {
        this.mFinishText = finishText;
    }

    private void init(Context context) {

    }

    public void startCount() {
        if (mTimeCount == null) {
            // Built once and reused, so later setter calls never reach this timer; each repeat
            // call restarts the same timer from its full duration.
            mTimeCount = new TimeCount(millisInFuture, countDownInterval, this, mStartTickText, mEndTickText, mFinishText);
        }
        mTimeCount.start();
    }

    public void stopCount() {
        if (mTimeCount != null) {
            mTimeCount.stop();
        }
    }

    public class TimeCount extends CountDownTimer {
        private String startTickText;
        private String endTickText;
        private String finishText;
        private Button button;

        public TimeCount(long millisInFuture,
                         long countDownInterval, Button button,
                         String startTickText,
                         String endTickText,
                         String finishText) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.button = button;
            this.startTickText = startTickText;
            this.endTickText = endTickText;
            this.finishText = finishText;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division drops the fraction, so 59400 ms left shows 59 seconds.
            button.setText(startTickText + millisUntilFinished / 1000 + endTickText);
            button.setEnabled(false);
        }

        @Override
        public void onFinish() {
            button.setEnabled(true);
            button.setText(finishText);
        }

        public void stop() {
            // The finish step runs first so the button is enabled and shows the finish text, then
            // cancel stops any further ticks.
            onFinish();
            cancel();
        }

    }

}
