/*
 * Walks the My List tab end to end: a blank symbol is rejected, two symbols are added and quoted,
 * one is removed, and a new launch still shows what was saved.
 */
package mdr.bonds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyListTest {

	@Test
	public void addsRefreshesRemovesAndKeepsSymbols() throws Exception {
		BondActivity activity = Screen.launch().get();
		Screen.select(activity, 3);
		shadowOf(activity).clickMenuItem(R.id.menu_search);
		// " " trims to empty, so AddStock shows a toast and stays open.
		assertFalse(Screen.addStock(activity, " ").isFinishing());
		assertEquals(activity.getString(R.string.empty_symbol), ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.menu_search);
		Screen.addStock(activity, "ibm");
		Screen.settle();
		shadowOf(activity).clickMenuItem(R.id.menu_search);
		// "zzz" is stored as ZZZ; the quote reply has nothing for it, so its row reads N/A.
		Screen.addStock(activity, "zzz");
		Screen.settle();
		Screen.refresh(activity);
		assertTrue(Screen.show(activity).endsWith("\n  IBM  231.40  +1.85 \n  ZZZ  N/A "));
		// Tapping row 0 checks IBM, which Remove then drops.
		Screen.tap(activity, 0);
		shadowOf(activity).clickMenuItem(R.id.menu_remove);
		assertTrue(Screen.show(activity).endsWith("menu: | Add | Remove | Refresh | Remove Ads | Rate | Share | Privacy policy | Exit\n  ZZZ  N/A "));

		// The new launch reads the symbols back from the preferences, leaving only ZZZ.
		BondActivity restarted = Screen.launch().get();
		Screen.select(restarted, 3);
		assertTrue(Screen.show(restarted).endsWith("Exit\n  ZZZ  N/A "));
	}
}
