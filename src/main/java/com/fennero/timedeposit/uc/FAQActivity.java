/*
 * Shows a text page whose kind comes from the type intent extra, defaulting to 1. The subtitle is
 * set at once, and the body text arrives later from ContentAPI; errors leave the body as it is.
 */
package com.fennero.timedeposit.uc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennero.timedeposit.R;
import com.fennero.timedeposit.api.ContentAPI;
import com.fennero.timedeposit.base.BaseActivity;

import top.onehundred.android.oneapi.APIListener;

public class FAQActivity extends BaseActivity {

    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ButterKnife.bind(this);
        int type = getIntent().getIntExtra("type", 1);
        tvSubTitle.setText(ContentAPI.getTitle(type));
        // The QR code image appears only for type 2; every other type hides it without keeping its
        // space.
        ivQrcode.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        ContentAPI api = new ContentAPI();
        api.type = type;
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                tvContent.setText(api.content);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

}
