/*
 * Renders a shareable card of the user's stats from UserInfo, plus a QR code that encodes a link
 * carrying the user's openid and URL-encoded name. The share button takes a bitmap snapshot of the
 * whole root layout, including the QR code and stats, and opens a share panel limited to two
 * WeChat targets.
 */
package com.fennero.timedeposit.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fennero.timedeposit.R;
import com.fennero.timedeposit.base.BaseActivity;
import com.fennero.timedeposit.model.User;
import com.fennero.timedeposit.model.UserInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import top.onehundred.android.onekit.ok;
import top.onehundred.onelib.utils.QRUtils;
import top.onehundred.onelib.views.IconView;

public class ShareActivity extends BaseActivity {

    @BindView(R.id.root)
    ConstraintLayout root;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.iv_share)
    IconView ivShare;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.iv_photo)
    CircleImageView ivPhoto;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.tv_hours)
    TextView tvHours;
    @BindView(R.id.tv_money)
    TextView tvMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        fillData();
        // 100 dp is converted to pixels so the QR code keeps the same physical size on every
        // screen; at density 2 this is 200 px.
        int imageSize = ok.densityKit().dp2px(100);
        try {
            // The user name is URL-encoded as UTF-8 so spaces and non-ASCII characters survive as
            // a query value, while openid goes in as it is.
            String url = String.format("http://www.share-site.example/shouquan/shouquan.html?openid=%s&name=%s",User.get().openid, URLEncoder.encode(User.get().userName,"UTF-8"));
            ivQrcode.setImageBitmap(QRUtils.createQRImage(url, imageSize, imageSize));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
    }

    private void fillData() {
        UserInfo info = UserInfo.get();
        tvName.setText(info.userName);
        // A null level is shown as "0".
        tvLevel.setText("当前等级："+(info.currentLevel == null ? "0" : info.currentLevel));
        tvInfo.setText(info.province+info.city+" " + info.createDate +" 加入挑战");
        // Concatenating with an empty string turns each value into text, so setText receives a
        // string whatever the field's type.
        tvDays.setText(""+info.continuousPunchCard);
        tvHours.setText("" + info.accumulatedDeposit);
        tvMoney.setText("" + info.accumulatedEarning);
        Glide.with(getContext()).load(info.photo).into(ivPhoto);
    }

    @OnClick(R.id.iv_share)
    public void onViewClicked() {
        // The drawing cache must be enabled and built before getDrawingCache returns the bitmap of
        // the laid-out card.
        root.setDrawingCacheEnabled(true);
        root.buildDrawingCache();
        Bitmap cache = root.getDrawingCache();
        UMImage image = new UMImage(this, cache );//bitmap文件
        // The launcher icon serves as the preview thumbnail of the shared snapshot.
        UMImage thumb =  new UMImage(this, R.mipmap.ic_launcher);

        image.setThumb(thumb);
        new ShareAction(this).withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .open();
    }
}
