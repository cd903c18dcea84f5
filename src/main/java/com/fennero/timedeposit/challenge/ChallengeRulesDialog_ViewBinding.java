/*
 * Binds ChallengeRulesDialog's views and releases them. The constructor finds tv_rules in the
 * given root view and stores it in the dialog's tvRules field. unbind() clears that field and the
 * stored target, and it may run only once.
 */
package com.fennero.timedeposit.challenge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennero.timedeposit.R;

public class ChallengeRulesDialog_ViewBinding implements Unbinder {
    private ChallengeRulesDialog target;

    @UiThread
    public ChallengeRulesDialog_ViewBinding(ChallengeRulesDialog target, View source) {
        this.target = target;

        // Throws if tv_rules is missing from the view or is not a TextView, so a layout mismatch
        // fails at bind time.
        target.tvRules = Utils.findRequiredViewAsType(source, R.id.tv_rules, "field 'tvRules'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChallengeRulesDialog target = this.target;
        // A second unbind() finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRules = null;
    }
}
