/*
 * Shows saved symbols with their quotes in a multiple-choice list. The symbols are a comma-joined
 * string in the default preferences, read once in onActivityCreated. Each load sends the whole
 * list to QuoteTask, which fetches every quote in one background request and rebuilds the rows,
 * one per symbol in the same order. onActivityResult adds symbols and remove() drops checked rows,
 * both saving back. Offline, an error dialog's Retry repeats the load; onDestroy dismisses both
 * dialogs and cancels the task.
 */
package mdr.stocks.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mdr.bonds.R;
import mdr.stock.commons.Util;
import mdr.util.HTTPUtil;

/**
 * The user's saved symbols, kept in the preferences, with their quotes. The quotes come in one
 * request from a CSV source, one line a symbol: symbol, last price, change.
 */
public abstract class StockListFragment extends Fragment {
	private static final String PREF_KEY_SYMBOLS = "pref_my_list";
	private static final String QUOTE_URL = "https://download.finance.yahoo.com/d/quotes.csv?f=sl1c1&s=";

	/**
	 * Kept in the same order as the rows after a load, which remove() relies on to map a checked
	 * position back to its symbol.
	 */
	private final List<String> symbols = new ArrayList<>();
	private ArrayAdapter<String> m_adapter;
	private ListView lv;
	private ProgressDialog m_ProgressDialog = null;
	private AlertDialog dialog;
	private QuoteTask quoteTask;

	/** Opens the screen that returns a symbol to onActivityResult. */
	public abstract void searchStock();

	/**
	 * Called once from onActivityCreated, before the first load starts.
	 */
	protected abstract void checkForStockAppDialog();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bond_list_f, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String saved = prefs().getString(PREF_KEY_SYMBOLS, "");
		symbols.clear();
		// "".split(",") yields one empty string, so without this check an empty pref would add a
		// blank symbol.
		if (!saved.isEmpty()) {
			symbols.addAll(Arrays.asList(saved.split(",")));
		}
		// Rows start empty and are filled only when QuoteTask finishes.
		m_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice,
				new ArrayList<String>());
		lv = getView().findViewById(R.id.list_f);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setAdapter(m_adapter);
		checkForStockAppDialog();
		loadListData();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	private void save() {
		prefs().edit().putString(PREF_KEY_SYMBOLS, TextUtils.join(",", symbols)).apply();
	}

	private void loadListData() {
		if (HTTPUtil.isOnline(getActivity())) {
			quoteTask = new QuoteTask();
			// The array is a copy taken now, so symbols added or removed during the fetch don't
			// change this request.
			quoteTask.execute(symbols.toArray(new String[0]));
		} else {
			dialog = Util.getErrorDialog(getString(R.string.dialog_conn_error), getActivity());
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadListData();
				}
			});
			dialog.show();
		}
	}

	public void refresh() {
		loadListData();
	}

	/** Takes the rows the user checked off the list. */
	public void remove() {
		SparseBooleanArray checked = lv.getCheckedItemPositions();
		// Walking from the end keeps lower positions valid: with A, B, C and rows 0 and 2 checked,
		// C goes first, then A, leaving B.
		for (int i = symbols.size() - 1; i >= 0; i--) {
			if (checked.get(i)) {
				symbols.remove(i);
				m_adapter.remove(m_adapter.getItem(i));
			}
		}
		lv.clearChoices();
		save();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK is handled, so searchStock must start its screen with
		// code 0.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			String symbol = data.getStringExtra("symbol");
			// A symbol already in the list isn't stored twice, but the list is still reloaded.
			if (!symbols.contains(symbol)) {
				symbols.add(symbol);
				save();
			}
			loadListData();
		}
	}

	private void stopProcessDialog() {
		if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
			m_ProgressDialog.dismiss();
		}
	}

	private class QuoteTask extends AsyncTask<String, Void, List<String>> {
		@Override
		protected void onPreExecute() {
			m_ProgressDialog = ProgressDialog.show(getActivity(), "", "Retrieving data ...", true);
		}

		/** A row a symbol, N/A where the source has no quote; null if the fetch fails. */
		@Override
		protected List<String> doInBackground(String... list) {
			Map<String, String> quotes = new HashMap<>();
			// With no symbols no request is made and an empty row list comes back, which clears
			// the list.
			if (list.length > 0) {
				String csv = HTTPUtil.getStringFromWeb(QUOTE_URL + Uri.encode(TextUtils.join(",", list)), null);
				// null tells onPostExecute to keep the rows already shown.
				if (csv == null) {
					return null;
				}
				for (String line : csv.split("\n")) {
					// A line such as "IBM",231.40,+1.85 becomes IBM, 231.40 and +1.85, stored as
					// IBM -> "231.40  +1.85"; blank or short lines are skipped.
					String[] cells = line.replace("\"", "").trim().split(",");
					if (cells.length >= 3) {
						quotes.put(cells[0], cells[1] + "  " + cells[2]);
					}
				}
			}
			List<String> rows = new ArrayList<>();
			for (String symbol : list) {
				// Rows follow the order sent, not the order of the reply; a symbol the reply lacks
				// reads like "ZZZ  N/A".
				rows.add(symbol + "  " + (quotes.containsKey(symbol) ? quotes.get(symbol) : "N/A"));
			}
			return rows;
		}

		@Override
		protected void onPostExecute(List<String> rows) {
			stopProcessDialog();
			// The progress dialog closes first in every case; a cancelled task leaves the adapter
			// alone.
			if (rows != null && !isCancelled()) {
				m_adapter.clear();
				m_adapter.addAll(rows);
				// Earlier checks are cleared because the rows were rebuilt.
				lv.clearChoices();
			}
		}
	}

	@Override
	public void onDestroy() {
		stopProcessDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (quoteTask != null) {
			quoteTask.cancel(true);
		}
		super.onDestroy();
	}
}
