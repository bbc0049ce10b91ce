/*
 * Checks how the purchase state read through Billing changes the bond screen: whether selecting a
 * tab asks for an interstitial, whether the Remove Ads tab and menu item appear, and what the More
 * Apps list opens.
 */
package mdr.bonds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import mdr.commons.ad.RemoveAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Ads;
import stubs.Billing;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@After
	public void unpaid() {
		// The paid flag is static, so it is reset after each test to keep a paid state out of the
		// next one.
		Billing.setPaidForTest(false);
	}

	@Test
	public void adTabAsksAnInterstitialAndOpensRemoveAdWhichStaysUnpaid() throws Exception {
		BondActivity activity = Screen.launch().get();
		// The counter is static and keeps counting across tests, so each test compares against the
		// value read just before its action.
		int asked = Ads.interstitialsAsked;
		// While unpaid, index 4 is the Remove Ads tab.
		Screen.select(activity, 4);
		assertEquals(asked + 1, Ads.interstitialsAsked);
		assertEquals(RemoveAd.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(activity.getString(R.string.purchase_failed), Screen.buy());
		assertTrue(Screen.show(activity).contains("| Remove Ads |"));
	}

	@Test
	public void paidHasNoAdTabNoRemoveAdsItemAndNoInterstitial() throws Exception {
		Billing.setPaidForTest(true);
		ActivityController<BondActivity> controller = Screen.launch();
		int asked = Ads.interstitialsAsked;
		// With ad removal bought there is no Remove Ads tab, so index 4 is More Apps.
		Screen.select(controller.get(), 4);
		assertEquals(asked, Ads.interstitialsAsked);
		controller.recreate();
		Screen.settle();
		assertEquals("tabs: | Treasury | Municipal | Corporate | My List | More Apps*\nmenu: | Rate | Share | Privacy policy | Exit\n  Stocks ",
				Screen.show(controller.get()));
	}

	@Test
	public void moreAppsOpensTheAppsStorePage() throws Exception {
		BondActivity activity = Screen.launch().get();
		Screen.select(activity, 5);
		assertTrue(Screen.show(activity).endsWith("menu: | Remove Ads | Rate | Share | Privacy policy | Exit\n  Stocks "));
		Screen.tap(activity, 0);
		assertEquals("market://details?id=mdr.stocks", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
