/*
 * Common base for the app's activities. It logs each activity's class name on creation and
 * implements IBase's dialogs and toasts through ok.dialogKit on the activity itself. It also
 * forwards permission results to EasyPermissions, which calls back onPermissionsGranted or
 * onPermissionsDenied on this class. Subclasses must call through to onRequestPermissionsResult
 * for those callbacks to fire.
 */
package com.fennero.timedeposit.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.onehundred.android.onekit.ok;
import top.onehundred.onelib.utils.L;

public class BaseActivity extends AppCompatActivity implements IBase, EasyPermissions.PermissionCallbacks {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The class's simple name goes into a "(Name.java:0)" pattern, so the log names the
        // activity that was opened.
        L.d("访问 Activity At (" + this.getClass().getSimpleName() + ".java:0)");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 检查是否所有权限是允许状态，若同意则回调onPermissionsGranted()，拒绝则回调onPermissionsDenied()
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing happens on grant; subclasses override this to act on it.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial that can still be asked again shows nothing. A permission denied for good can
        // only be granted in the system settings, so this dialog offers to open them.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("当前应用缺少相关权限，请去设置界面开启权限！")
                    .build().show();
        }
    }



    @Override
    public void showProgress() {
        // An empty message gives a progress dialog with no text; BaseFragment shows a default
        // loading text instead.
        ok.dialogKit(this).showProgressDialog("");
    }

    @Override
    public void showProgress(String msg) {
        ok.dialogKit(this).showProgressDialog(msg);
    }

    @Override
    public void dismissProgress() {
        ok.dialogKit(this).dismissProgressDialog();
    }

    @Override
    public void showToast(String msg) {
        ok.dialogKit(this).showShortToast(msg);
    }

    @Override
    public void showCommit(String commit) {
        ok.dialogKit(this).showCommitDialog("", commit);
    }

    @Override
    public void showCommitWithFinish(String commit) {
        ok.dialogKit(this).showCommitDialogWithFinish("", commit);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, so IBase callers get a Context that lives as long as the
        // screen.
        return this;
    }
}
