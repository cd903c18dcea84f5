/*
 * UI contract shared by BaseActivity and BaseFragment for progress dialogs, toasts, confirm
 * dialogs and the context.
 */
package com.fennero.timedeposit.base;

import android.content.Context;

@SuppressWarnings("unused") public interface IBase {
    void showProgress();
    void showProgress(String msg);
    void dismissProgress();
    void showToast(String msg);
    void showCommit(String commit);
    void showCommitWithFinish(String commit);
    Context getContext();
}
