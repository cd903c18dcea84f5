/*
 * Gathers screen navigation in static helpers: most build an explicit Intent for one activity and
 * start it from the caller's Context. startChallenge passes the chosen challenge as the "cc" extra
 * plus a testMode flag. showContentDialog opens a rules dialog through a FragmentManager, and
 * getContentIntent returns an FAQ intent carrying a type without starting it.
 */
package com.fennero.timedeposit.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.fennero.timedeposit.MainActivity;
import com.fennero.timedeposit.challenge.ChallengeChooseActivity;
import com.fennero.timedeposit.challenge.ChallengeRulesDialog;
import com.fennero.timedeposit.challenge.ChallengeStartActivity;
import com.fennero.timedeposit.model.CurrentChallenge;
import com.fennero.timedeposit.uc.FAQActivity;
import com.fennero.timedeposit.ui.ShareActivity;

public class Navi {

	public static void toTest(Context context) {
		Intent intent = new Intent(context, TestActivity.class);
		context.startActivity(intent);
	}

	public static void toMain(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// With SINGLE_TOP, if MainActivity is already at the top of the task it is reused and
		// receives this intent through onNewIntent instead of a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public static void toShare(Context context) {
		Intent intent = new Intent(context, ShareActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 选择挑战
	 */
	public static void chooseChallenge(Context context) {
		Intent intent = new Intent(context, ChallengeChooseActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 开始挑战
	 */
	public static void startChallenge(Context context, CurrentChallenge cc, boolean testMode) {
		Intent intent = new Intent(context, ChallengeStartActivity.class)
				.putExtra("cc", cc)
				.putExtra("testMode", testMode);
		context.startActivity(intent);
	}

	public static void showContentDialog(FragmentManager fm, int type) {
		ChallengeRulesDialog dialog = new ChallengeRulesDialog();
		// The type field is assigned before show(), so it is in place before the dialog is
		// displayed.
		dialog.type = type;
		dialog.show(fm, "challengeRules");
	}

	/**
	 * Only builds the intent; the caller decides how and when to start it.
	 */
	public static Intent getContentIntent(Context context, int type) {
		Intent intent = new Intent(context, FAQActivity.class);
		intent.putExtra("type", type);
		return intent;
	}

}
