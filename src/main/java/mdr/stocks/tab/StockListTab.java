/*
 * Base activity for the tabbed screens: it sets the main layout, lets the subclass build its tabs,
 * inflates the shared options menu and offers interstitial, share and exit helpers.
 */
package mdr.stocks.tab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import mdr.bonds.R;
import mdr.commons.ad.StaticData;
import stubs.Ads;

/**
 * Base of a tabbed activity: the pages go into R.id.main_f, and the subclass adds the tabs in
 * actionBar().
 */
public abstract class StockListTab extends Activity implements ActionBar.TabListener {
	protected boolean isAdjustOnResume = true;
	protected boolean isTitle = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The layout is set first so the subclass can find the fragment container while adding
		// tabs.
		actionBar();
	}

	protected abstract void actionBar();

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	protected void showInterstitialInside() {
		// Once ad removal is bought, no interstitial is requested.
		if (!StaticData.isAdFree(this)) {
			Ads.showInterstitial(this);
		}
	}

	protected void exit() {
		finish();
	}

	protected void share() {
		// The link is built from getPackageName, so each app shares its own store page;
		// createChooser lets the user pick the target app.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
				getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(send, getString(R.string.share)));
	}
}
