/*
 * Dialog that shows the title for its type at once, then fills the rules text from an asynchronous
 * ContentAPI request for the same type. The caller must set type before the view is created,
 * because both the title lookup and the request read it during onCreateView.
 */
package com.fennero.timedeposit.challenge;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fennero.timedeposit.R;
import com.fennero.timedeposit.api.ContentAPI;

import top.onehundred.android.oneapi.APIListener;
import top.onehundred.android.onekit.ok;

/**
 * 规则/公告弹窗 (bound by ChallengeRulesDialog_ViewBinding)
 */
public class ChallengeRulesDialog extends DialogFragment {

    public int type;

    /**
     * Bound by the generated binding class and reset by unbind, which is why the success callback
     * checks it for null.
     */
    TextView tvRules;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_challenge_rules, container, false);
        unbinder = ButterKnife.bind(this, view);

        ((TextView) view.findViewById(R.id.tv_title)).setText(ContentAPI.getTitle(type));
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        loadData();

        return view;
    }

    private void loadData() {
        final ContentAPI api = new ContentAPI();
        api.type = type;
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                // The request can finish after onDestroyView; the text view is then gone and the
                // result is dropped.
                if (tvRules != null)
                    tvRules.setText(api.content);
            }

            @Override
            public void onError(int code, String msg) {
                // No toast once the dialog is detached and has no context.
                if (getContext() != null)
                    ok.dialogKit(getContext()).showShortToast(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
