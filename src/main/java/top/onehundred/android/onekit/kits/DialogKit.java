/*
 * Dialog and toast helpers bound to one context. Each dialog method first calls canShowDialog, so
 * nothing is shown for a null context or a finishing activity. The progress dialog sits in a
 * single static slot shared by all instances: showing one closes whatever was there, and any
 * DialogKit can dismiss it.
 */
package top.onehundred.android.onekit.kits;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import top.onehundred.android.onekit.ok;

public class DialogKit {
    /**
     * Static, so the dialog outlives the kit that showed it, and it keeps its context referenced
     * until dismissed.
     */
    private static ProgressDialog progressDialog;

    private Context context;

    public DialogKit(Context context) {
        this.context = context;
    }

    public void showProgressDialog(String msg) {
        // Dismissed before the context check, so an old dialog closes even when the new one cannot
        // be shown.
        dismissProgressDialog();
        if (!canShowDialog()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        // An exception from dismiss is logged, and the slot is cleared either way.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    public void showShortToast(String msg) {
        // Falls back to the application context when none was given, so toasts work without an
        // activity.
        Toast.makeText(context != null ? context : ok.app(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showCommitDialog(String title, String msg) {
        if (!canShowDialog()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .create().show();
    }

    public void showCommitDialogWithFinish(String title, String msg) {
        if (!canShowDialog()) {
            return;
        }
        // Not cancelable, so only the button closes it. The button finishes the context only when
        // that context is an Activity.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .create().show();
    }

    private boolean canShowDialog() {
        if (context == null) {
            return false;
        }
        // Non-activity contexts always pass; an activity passes unless it is finishing.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
