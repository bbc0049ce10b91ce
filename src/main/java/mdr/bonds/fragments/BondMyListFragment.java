/*
 * Reuses the StockListFragment list with two changes: search opens AddStock with type 4 and
 * request code 0, and checkForStockAppDialog does nothing.
 */
package mdr.bonds.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import mdr.stocks.AddStock;
import mdr.stocks.tab.StockListFragment;

public class BondMyListFragment extends StockListFragment {
	private static final String TAG = "BondMyListFragment";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void searchStock() {
		Intent i = new Intent(getActivity(), AddStock.class);
		i.putExtra("type", 4);
		startActivityForResult(i, 0);
	}

	@Override
	protected void checkForStockAppDialog() {
	}
}
