/*
 * Drives PremiumActivity under Robolectric: each test starts it with or without the reward extras,
 * clicks views found by their exact text, idles the main looper so posted work runs, then checks
 * visibility, dialogs and the result intent. The outcome of Close depends on two inputs: whether a
 * reward was asked for, and the "isAdsDisabled" preference. Together these decide whether Close
 * finishes at once or first shows a reward dialog. A plain Application host instead produces an
 * error dialog whose report goes out by mail.
 */
package com.dorvinia.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

	/**
	 * A null argument leaves its extra out, so the activity falls back to its own default; for
	 * example, start(null, null) later finishes with WATERMARK. setup() takes the activity through
	 * create, start and resume, so its views and any dialog exist on return.
	 */
	private static PremiumActivity start(Boolean showReward, PremiumActivity.RewardDialogType type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class);
		if (showReward != null)
			intent.putExtra("showRewardVideoDialog", showReward.booleanValue());
		if (type != null)
			intent.putExtra("rewardVideoDialogType", type);
		return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
	}

	/** The visible view showing exactly this text or content description, or null. */
	private static View find(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// findViewsWithText matches by case-insensitive containment, so searching "Close" could
		// also return "Closed"; this check keeps only an exact, case-sensitive match of the text
		// or content description.
		for (View view : found)
			if (text.contentEquals(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription()))
				return view;
		// A null result lets tests assert that a view is absent; click() and isShown() on it would
		// throw instead.
		return null;
	}

	private static View dialogRoot() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog still returns a dialog after it is dismissed, so isShowing decides; null
		// means no dialog is on screen.
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
	}

	private static void click(View root, String text) {
		// Throws a NullPointerException, failing the test here, when no view matches the text
		// exactly.
		find(root, text).performClick();
		// A click may post work to the main looper; idling runs that work before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void closingOfferShowsRewardDialogWhosePurchaseEndsUnpaid() {
		PremiumActivity activity = start(true, PremiumActivity.RewardDialogType.WATERMARK);
		View decor = activity.getWindow().getDecorView();
		assertTrue(find(decor, activity.getString(R.string.enjoypremium)).isShown());
		assertTrue(find(decor, activity.getString(R.string.enjoypremium2)).isShown());

		// With a reward asked and no premium, Close hides the offer container and shows the reward
		// dialog instead of finishing.
		click(decor, "Close");
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, activity.findViewById(R.id.premiumViewContainer).getVisibility());
		assertTrue(find(dialogRoot(), activity.getString(R.string.remove_watermark)).isShown());

		// Pressing remove closes the dialog but leaves the screen open, since the purchase does
		// not complete.
		click(dialogRoot(), activity.getString(R.string.remove));
		assertNull(dialogRoot());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void closeFinishesWithResultUnlessRewardAskedByNonPremiumUser() {
		// Reward asked, not premium: declining the reward dialog returns the type asked for.
		PremiumActivity activity = start(true, PremiumActivity.RewardDialogType.ART_STOCK_IMG);
		click(activity.getWindow().getDecorView(), "Close");
		assertFalse(activity.isFinishing());
		// The reward dialog's decline button carries the platform's standard cancel text.
		click(dialogRoot(), activity.getString(android.R.string.cancel));
		assertResult(activity, PremiumActivity.RewardDialogType.ART_STOCK_IMG);

		// No reward asked: close finishes at once, with the default type.
		activity = start(null, null);
		click(activity.getWindow().getDecorView(), "Close");
		assertResult(activity, PremiumActivity.RewardDialogType.WATERMARK);

		// Premium: close finishes at once although the reward was asked for.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isAdsDisabled", true).commit();
		activity = start(true, PremiumActivity.RewardDialogType.ART_STOCK_IMG);
		click(activity.getWindow().getDecorView(), "Close");
		assertResult(activity, PremiumActivity.RewardDialogType.ART_STOCK_IMG);
	}

	/**
	 * Every finished path must give RESULT_OK, no dialog on screen, isGetRewarded false and the
	 * expected type.
	 */
	private static void assertResult(Activity activity, PremiumActivity.RewardDialogType type) {
		assertTrue(activity.isFinishing());
		assertNull(dialogRoot());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// The default of true makes a missing extra fail this check, so the extra must be present
		// and false.
		assertFalse(result.getBooleanExtra("isGetRewarded", true));
		assertEquals(type, result.getSerializableExtra("rewardVideoDialogType"));
	}

	@Test
	@Config(application = Application.class)
	public void otherApplicationShowsErrorDialogWhoseReportOpensMail() {
		PremiumActivity activity = start(true, null);
		assertNull(find(activity.getWindow().getDecorView(), "Close"));
		assertTrue(find(dialogRoot(), activity.getString(R.string.error)).isShown());

		click(dialogRoot(), activity.getString(R.string.report));
		// The report is started for a result, so the activity's result handler, not the click
		// itself, finishes the screen.
		ShadowActivity.IntentForResult mail = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
		assertEquals("mailto:", mail.intent.getDataString());
		assertEquals(activity.getString(R.string.dev_mail), mail.intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.intent.getStringExtra(Intent.EXTRA_TEXT).contains("ERROR CODE:4444"));
		assertFalse(activity.isFinishing());

		// Back from the mail app, the screen finishes with its result.
		shadowOf(activity).receiveResult(mail.intent, Activity.RESULT_OK, null);
		assertResult(activity, PremiumActivity.RewardDialogType.WATERMARK);
	}
}
