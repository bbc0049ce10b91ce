/*
 * Shows the bond screens as action-bar tabs. Tabs 0 to 2 share one BondListFragment that switches
 * bond type, tab 3 shows BondMyListFragment, and later tabs show MoreAppsFragment. The selected
 * tab is kept in tab, which onSaveInstanceState saves and actionBar() uses to reselect it. Each
 * selection reuses or swaps the fragment and then calls adjustMenu, which sets the menu items
 * found in onCreateOptionsMenu to match tab. Menu clicks go to the current fragment first, then to
 * the app-wide items.
 */
package mdr.bonds;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import mdr.bonds.fragments.BondListFragment;
import mdr.bonds.fragments.BondMyListFragment;
import mdr.commons.MoreAppsFragment;
import mdr.commons.ad.RemoveAd;
import mdr.commons.ad.StaticData;
import mdr.stocks.tab.StockListTab;
import mdr.util.Util;

public class BondActivity extends StockListTab {
	private static final String TAG = "BondActivity";
	private static final int MYLIST_TAB_INDX = 3;
	/**
	 * When StaticData.isAdFree is true, the tab at this index in R.array.tab_heads is left out,
	 * and the tabs after it move down one position.
	 */
	private static final int AD_TAB_INDX = 4;

	private int tab = 0;
	private Fragment currentFragment;

	MenuItem menuAdd;
	MenuItem menuRemove;
	MenuItem menuRefresh;
	MenuItem menuRemAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isAdjustOnResume = false;
		// This reads the key that onSaveInstanceState writes, before super.onCreate runs; when the
		// key is missing, the current value (0) is kept.
		if (savedInstanceState != null) {
			tab = savedInstanceState.getInt("tab", tab);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void actionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		if (!isTitle)
			actionBar.setDisplayShowTitleEnabled(false);
		String[] heads = getResources().getStringArray(R.array.tab_heads);
		for (int i = 0; i < heads.length; i++) {
			if (i != AD_TAB_INDX || !StaticData.isAdFree(this)) {
				ActionBar.Tab actionTab = actionBar.newTab().setText(heads[i]).setTabListener(this);
				// getTabCount is the position the new tab will get, so tab is compared with
				// positions, not with indexes into heads: with the ad-free skip and tab 4,
				// heads[5] would be selected.
				if (actionBar.getTabCount() == tab) {
					actionBar.addTab(actionTab, true);
				} else {
					actionBar.addTab(actionTab, false);
				}
			}
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab t, FragmentTransaction ft) {
		int indx = t.getPosition();
		showInterstitialInside();
		FragmentManager manager = getFragmentManager();
		tab = indx;
		Class<?> fClass;
		String tag;
		// While the shared BondListFragment is attached it only changes type and ft is left
		// untouched. onTabUnselected does not detach it for tabs 0 to 2, so moving among them
		// takes this path.
		if (indx < MYLIST_TAB_INDX) {
			fClass = BondListFragment.class;
			tag = "bond_f";
			if (currentFragment != null && !currentFragment.isDetached() && currentFragment instanceof BondListFragment) {
				((BondListFragment) currentFragment).changeType(indx);
				return;
			}
		} else {
			if (currentFragment != null && !currentFragment.isDetached()) {
				ft.detach(currentFragment);
			}
			if (indx == MYLIST_TAB_INDX) {
				fClass = BondMyListFragment.class;
				tag = "my_list";
			} else if (indx == AD_TAB_INDX) {
				// Without ad-free status this tab opens RemoveAd and keeps the current fragment;
				// onPostResume then moves the selection back to 0.
				if (!StaticData.isAdFree(this)) {
					Util.gotoActivity(this, RemoveAd.class);
					return;
				}
				fClass = MoreAppsFragment.class;
				tag = "more";
			} else {
				fClass = MoreAppsFragment.class;
				tag = "more";
			}
		}

		// A fragment found by its tag is reattached instead of rebuilt. A new one gets the intent
		// extras as its arguments and replaces the content of R.id.main_f.
		currentFragment = manager.findFragmentByTag(tag);
		if (currentFragment == null) {
			currentFragment = Fragment.instantiate(this, fClass.getName(), getIntent().getExtras());
			ft.replace(R.id.main_f, currentFragment, tag);
		} else {
			ft.attach(currentFragment);
		}
		if (currentFragment instanceof BondListFragment){
			((BondListFragment) currentFragment).changeType(tab);
		}
		adjustMenu();
	}

	/**
	 * Tab 3 shows add, remove and refresh, tabs above 3 hide all three, and tabs 0 to 2 show only
	 * refresh. Remove-ads is only ever hidden here.
	 */
	private void adjustMenu() {

		if (StaticData.isAdFree(this)) {
			if (menuRemAds != null && menuRemAds.isVisible()) {
				menuRemAds.setVisible(false);
			}
		}

		if (tab == MYLIST_TAB_INDX) {
			if (menuAdd != null && !menuAdd.isVisible()) {
				menuAdd.setVisible(true);
			}
			if (menuRemove != null && !menuRemove.isVisible()) {
				menuRemove.setVisible(true);
			}
			if (menuRefresh != null && !menuRefresh.isVisible()) {
				menuRefresh.setVisible(true);
			}
		} else if (tab > MYLIST_TAB_INDX) {
			if (menuAdd != null && menuAdd.isVisible()) {
				menuAdd.setVisible(false);
			}
			if (menuRemove != null && menuRemove.isVisible()) {
				menuRemove.setVisible(false);
			}
			if (menuRefresh != null && menuRefresh.isVisible()) {
				menuRefresh.setVisible(false);
			}
		} else {
			if (menuAdd != null && menuAdd.isVisible()) {
				menuAdd.setVisible(false);
			}
			if (menuRemove != null && menuRemove.isVisible()) {
				menuRemove.setVisible(false);
			}
			if (menuRefresh != null && !menuRefresh.isVisible()) {
				menuRefresh.setVisible(true);
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab t, FragmentTransaction ft) {
		// Only leaving tab 3 or later detaches the fragment, so the shared BondListFragment stays
		// attached for reuse.
		if (currentFragment != null && !currentFragment.isDetached() && t.getPosition() >= MYLIST_TAB_INDX) {
			ft.detach(currentFragment);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		if (menu != null) {
			menuAdd = menu.findItem(R.id.menu_search);
			menuRemove = menu.findItem(R.id.menu_remove);
			menuRefresh = menu.findItem(R.id.menu_refresh);
			menuRemAds = menu.findItem(R.id.menu_removeAds);
			adjustMenu();
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Fragment actions run only while the current fragment is attached; an id it does not
		// handle falls through to the app-wide items and then to the superclass.
		if (currentFragment != null && !currentFragment.isDetached()) {
			if (currentFragment instanceof BondListFragment) {
				if (id == R.id.menu_refresh) {
					showInterstitialInside();
					((BondListFragment) currentFragment).refresh();
					return true;
				}
			} else if (currentFragment instanceof BondMyListFragment) {
				if (id == R.id.menu_refresh) {
					showInterstitialInside();
					((BondMyListFragment) currentFragment).refresh();
					return true;
				}
				if (id == R.id.menu_remove) {
					((BondMyListFragment) currentFragment).remove();
					return true;
				}
				if (id == R.id.menu_search) {
					((BondMyListFragment) currentFragment).searchStock();
					return true;
				}
			}
		}
		if (id == R.id.menu_exit) {
			exit();
			return true;
		}
		if (id == R.id.menu_rate) {
			Util.goToApp(getPackageName(), this);
			return true;
		}
		if (id == R.id.menu_share) {
			share();
			return true;
		}
		if (id == R.id.menu_removeAds) {
			Util.gotoActivity(this, RemoveAd.class);
			return true;
		}
		if (id == R.id.menu_policy) {
			Util.triggerPrivacyPolicy(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		try {
			// Selecting tab 4 without ad-free status opened RemoveAd, so the selection is moved
			// back to 0 when the screen returns; any failure here is ignored.
			if (!StaticData.isAdFree(this)) {
				if (getActionBar().getSelectedNavigationIndex() == AD_TAB_INDX) {
					getActionBar().setSelectedNavigationItem(0);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", tab);
	}

}
