/*
 * Drives the bond screen through Screen and checks its text: the starting tab and rates, switching
 * type, refresh, the offline dialog and Retry, each options menu target, the tab kept across
 * recreation, the once-a-day update notice and the null read for an unknown bond code.
 */
package mdr.bonds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;

import mdr.commons.ad.RemoveAd;
import mdr.util.HTTPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BondActivityTest {
	/**
	 * A Treasury row, used to show that a reload filled the list again.
	 */
	private static final String TREASURY_ROW = "\n  10 Year 4.15 4.17 4.20 4.26 \n";

	@Test
	public void startsOnTreasuryRatesAndSwitchesType() throws Exception {
		BondActivity activity = Screen.launch().get();
		assertTrue(Screen.show(activity).startsWith("tabs: | Treasury* | Municipal | Corporate | My List | Remove Ads | More Apps\n"
				+ "menu: | Refresh | Remove Ads | Rate | Share | Privacy policy | Exit\n  3 Month 4.31 4.32 4.35 4.40 \n"));
		// Tab 2 is Corporate, whose rows carry a rating such as AA.
		Screen.select(activity, 2);
		assertTrue(Screen.show(activity).endsWith("\n  20 Year AA 5.32 5.33 5.36 5.40 "));
	}

	@Test
	public void refreshReloadsTheRates() throws Exception {
		BondActivity activity = Screen.launch().get();
		// Screen.refresh empties the list before reloading, so the row can only be found if the
		// reload filled it again.
		Screen.refresh(activity);
		assertTrue(Screen.show(activity).contains(TREASURY_ROW));
	}

	@Test
	public void offlineShowsTheErrorAndRetryChecksAgain() throws Exception {
		Screen.setOnline(false);
		BondActivity activity = Screen.launch().get();
		assertTrue(Screen.show(activity).endsWith("dialog: " + activity.getString(R.string.dialog_conn_error)));
		// Going online before pressing Retry lets the repeated connectivity check pass; settle
		// then waits for the load.
		Screen.setOnline(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.settle();
		assertTrue(Screen.show(activity).contains(TREASURY_ROW));
	}

	@Test
	public void optionsMenuOpensRateShareRemoveAdsPolicyAndExits() throws Exception {
		BondActivity activity = Screen.launch().get();
		ShadowActivity shadow = shadowOf(activity);
		shadow.clickMenuItem(R.id.menu_rate);
		// Each getNextStartedActivity call takes the intent off the queue, so each check sees only
		// the click just made.
		assertEquals("market://details?id=mdr.bonds", shadow.getNextStartedActivity().getDataString());
		shadow.clickMenuItem(R.id.menu_share);
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=mdr.bonds"));
		shadow.clickMenuItem(R.id.menu_removeAds);
		assertEquals(RemoveAd.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		shadow.clickMenuItem(R.id.menu_policy);
		assertEquals(activity.getString(R.string.privacy_url), shadow.getNextStartedActivity().getDataString());
		shadow.clickMenuItem(R.id.menu_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreationKeepsTheTab() throws Exception {
		ActivityController<BondActivity> controller = Screen.launch();
		Screen.select(controller.get(), 1);
		// Recreation builds a new activity, so the test reads controller.get() again instead of
		// keeping the old reference.
		controller.recreate();
		Screen.settle();
		assertTrue(Screen.show(controller.get()).contains("| Municipal* |"));
		assertTrue(Screen.show(controller.get()).endsWith("\n  20 Year 3.88 3.89 3.92 3.95 "));
	}

	@Test
	public void laterLoadPostsTheNoticeOnceADay() throws Exception {
		BondActivity activity = Screen.launch().get();
		NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The first load is expected to post no notice and the refresh one; after cancelAll, a
		// second refresh within 24 hours posts none.
		assertEquals(0, shadowOf(notices).size());
		Screen.refresh(activity);
		assertEquals(1, shadowOf(notices).size());
		notices.cancelAll();
		Screen.refresh(activity);
		assertEquals(0, shadowOf(notices).size());
	}

	@Test
	public void unknownBondCodeReadsAsNull() {
		// The test expects the rates page to answer a code with no rows with a non-200 status,
		// which getStringFromWeb turns into null.
		assertNull(HTTPUtil.getStringFromWeb("https://www.bexdata.com/Dotnet/YieldCenter/CompositeRatesWidget.aspx?BondCode=X", null));
	}
}
