/*
 * Common base for the app's support fragments. It logs each fragment's class name on creation and
 * implements IBase's dialogs and toasts through ok.dialogKit on the fragment's context.
 * getContext() is null while the fragment is not attached, so these helpers should only be called
 * between attach and detach.
 */
package com.fennero.timedeposit.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import top.onehundred.android.onekit.ok;
import top.onehundred.onelib.utils.L;

public class BaseFragment  extends Fragment implements IBase{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        L.d("create Fragment At (" + this.getClass().getSimpleName() + ".java:0)");
    }




    @Override public void showProgress() {
        ok.dialogKit(getContext()).showProgressDialog("正在加载...");
    }

    @Override public void showProgress(String msg) {
        ok.dialogKit(getContext()).showProgressDialog(msg);
    }

    @Override public void dismissProgress() {
        ok.dialogKit(getContext()).dismissProgressDialog();
    }

    @Override
    public void showToast(String msg) {
        ok.dialogKit(getContext()).showShortToast(msg);
    }

    @Override public void showCommit(String commit) {
        ok.dialogKit(getContext()).showCommitDialog("", commit);
    }

    @Override
    public void showCommitWithFinish(String commit) {
        ok.dialogKit(getContext()).showCommitDialogWithFinish("", commit);
    }
}
