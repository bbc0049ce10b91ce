/*
 * Shows the maker's app names in a plain list and opens an app's store page when its row is
 * tapped.
 */
package mdr.commons;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import mdr.bonds.R;
import mdr.util.Util;

/**
 * The maker's apps; tapping one opens its store page.
 */
public class MoreAppsFragment extends ListFragment {

	public MoreAppsFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.app_names)));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The two string arrays are matched by index: row 0 of app_names opens the package at
		// index 0 of app_packages, so both must keep the same order and length.
		Util.goToApp(getResources().getStringArray(R.array.app_packages)[position], getActivity());
	}
}
