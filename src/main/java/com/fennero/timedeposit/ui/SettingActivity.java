/*
 * A settings screen that shows the app's version and current cache size, clears the cache or logs
 * the user out after a confirm dialog, and checks for an app update when the version text is
 * tapped. ButterKnife binds the views and click handlers in onCreate, so every handler below
 * relies on that call having run first. Each update-check path dismisses the progress indicator
 * shown at the start of the check.
 */
package com.fennero.timedeposit.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.fennero.timedeposit.R;
import com.fennero.timedeposit.base.BaseActivity;
import com.fennero.timedeposit.model.User;

import top.onehundred.android.onekit.ok;

public class SettingActivity extends BaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.ll_clear)
    LinearLayout llClear;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.btn_logout)
    Button btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView so the views exist, and must precede the next line,
        // which writes to tvVersion.
        ButterKnife.bind(this);
        // With version name 1.2 and version code 5, this reads "v1.2 build 5".
        tvVersion.setText("v" + ok.appKit().getVersionName() + " build " + ok.appKit().getVersionCode() );
        // Reading the cache size can throw; the error is only printed, and the label keeps its
        // layout text.
        try {
            tvCache.setText(ok.cacheKit().getTotalCacheSize());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.ll_clear)
    public void onClearClicked() {
        // The negative button has a null listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage("确定要清除缓存吗？")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The size is re-read after clearing so the label shows the new value
                        // rather than the old one.
                        ok.cacheKit().clearAllCache();
                        showToast("缓存已清除");
                        try {
                            tvCache.setText(ok.cacheKit().getTotalCacheSize());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).create().show();
    }

    @OnClick(R.id.btn_logout)
    public void onLogoutClicked() {
        new AlertDialog.Builder(this).setMessage("确定要退出登录吗？")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user is logged out first and then this screen is closed; where the
                        // app goes next depends on the back stack.
                        User.logout();
                        finish();
                    }
                }).create().show();
    }

    @OnClick(R.id.tv_version)
    public void onUpdateClicked() {
        // The progress indicator is shown before the check is registered, and each listener
        // callback dismisses it, so it closes on every outcome.
        showProgress("正在检查更新....");
        // The update is not forced, a failed check offers no retry, and previously downloaded APKs
        // are kept.
        new PgyUpdateManager.Builder()
                .setForced(false)
                .setUserCanRetry(false)
                .setDeleteHistroyApk(false)
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        //没有更新时回调此方法
                        dismissProgress();
                        ok.dialogKit(getContext()).showCommitDialog("检查更新","当前已是最新版本");
                        Log.d("pgyer", "there is no new version");
                    }
                    @Override
                    public void onUpdateAvailable(AppBean appBean) {
                        //有更新回调此方法
                        dismissProgress();
                        Log.d("pgyer", "there is new version can update"
                                + "new versionCode is " + appBean.getVersionCode());
                        // When an update exists, the download starts straight away with no prompt
                        // to the user.
                        PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                    }
                    @Override
                    public void checkUpdateFailed(Exception e) {
                        dismissProgress();
                        //更新检测失败回调
                        ok.dialogKit(getContext()).showCommitDialog("检查更新","检查更新失败");
                        Log.e("pgyer", "check update failed ", e);
                    }
                })
                .register();
    }
}
