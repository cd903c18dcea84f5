/*
 * Debug screen with two buttons: one opens the challenge chooser and the other opens the challenge
 * start screen in test mode, both through Navi.
 */
package com.fennero.timedeposit.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennero.timedeposit.R;
import com.fennero.timedeposit.base.BaseActivity;

public class TestActivity extends BaseActivity {

    @BindView(R.id.btn_choose_challenge)
    Button btnChooseChallenge;
    @BindView(R.id.btn_start_challenge)
    Button btnStartChallenge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);
    }

    /**
     * Both buttons share one handler and are told apart by view id.
     */
    @OnClick({R.id.btn_choose_challenge, R.id.btn_start_challenge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_choose_challenge:
                Navi.chooseChallenge(this);
                break;
            case R.id.btn_start_challenge:
                // The start screen receives a null cc extra here, with testMode set to true.
                Navi.startChallenge(this, null, true);
                break;
        }
    }
}
