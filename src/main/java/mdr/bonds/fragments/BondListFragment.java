/*
 * Lists bond yields for one type at a time. A BondTask fetches every type at once from BondService
 * into bondMap, and updateList copies the list stored under selected into the adapter.
 * onActivityCreated starts the first load and changeType and refresh start later ones; when
 * offline, loadListData shows a Retry dialog instead of fetching. onDestroy clears the dialogs and
 * cancels the task.
 */
package mdr.bonds.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mdr.bonds.R;
import mdr.bonds.model.BondRate;
import mdr.bonds.service.BondService;
import mdr.stock.commons.StockNotiObject;
import mdr.stock.commons.Util;
import mdr.util.HTTPUtil;

public class BondListFragment extends Fragment {
	private static final String TAG = "BondListFragment";
	private static final String PREF_KEY_BOND_NOTI = "pref_notiObj_bond_list";

	private List<BondRate> bondList;

	private BondAdapter m_adapter;
	private ListView lv;
	/**
	 * Key into bondMap for the rows shown. It starts at 0, so changeType(0) on a new fragment does
	 * not fetch a second time.
	 */
	private int selected = 0;
	private Map<Integer, List<BondRate>> bondMap;
	private StockNotiObject notiObj;
	private ProgressDialog m_ProgressDialog = null;
	private AlertDialog dialog;
	private BondTask bondTask;

	public BondListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		return inflater.inflate(R.layout.bond_list_f, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getView() != null) {
			bondList = new ArrayList<>();
			m_adapter = new BondAdapter(getActivity(), R.layout.row, bondList);
			lv = getView().findViewById(R.id.list_f);
			lv.setAdapter(m_adapter);
			loadListData();
		}
	}

	private void loadListData() {
		if (HTTPUtil.isOnline(getActivity())) {
			bondTask = new BondTask();
			bondTask.execute();
		} else {
			dialog = Util.getErrorDialog(getString(R.string.dialog_conn_error), getActivity());
			// Retry runs the whole check again, so while offline each press shows a new error
			// dialog.
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadListData();
				}
			});
			dialog.show();
		}
	}

	public void changeType(int type) {
		// A new type fetches the full map again, because only the selected key's list is ever
		// copied into the adapter.
		if (selected != type){
			selected = type;
			loadListData();
		}
	}

	public void refresh() {
		loadListData();
	}

	private void updateList() {
		if (m_adapter != null) {
			// clear and add change the list given to the adapter's constructor, not bondList,
			// which from the next line points to the map's list.
			m_adapter.clear();
			bondList = bondMap.get(selected);
			for (BondRate bond : bondList) {
				m_adapter.add(bond);
			}
			m_adapter.notifyDataSetChanged();
			// The first successful load only creates the notification object; checkForNotification
			// runs from the second load on.
			if (notiObj != null) {
				notiObj.checkForNotification(true);
			} else if (getActivity() != null) {
				notiObj = new StockNotiObject(getActivity(), PREF_KEY_BOND_NOTI);
			}
		}
		
	}

	private void showProcessDialog() {
		// Any earlier progress dialog is dismissed first, so only the one in m_ProgressDialog can
		// be showing.
		stopProcessDialog();
		m_ProgressDialog = ProgressDialog.show(getActivity(), "", "Retrieving data ...", true);
	}

	private void stopProcessDialog() {
		try {
			if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
				m_ProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	private class BondAdapter extends ArrayAdapter<BondRate> {

		private List<BondRate> items;

		public BondAdapter(Context context, int textViewResourceId, List<BondRate> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are reused through convertView. Each text is set only when the item is not null
			// and the row has that view.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);
			}
			BondRate o = items.get(position);
			if (o != null) {
				TextView maturity = v.findViewById(R.id.maturity);
				TextView yield = v.findViewById(R.id.yield);
				TextView yday = v.findViewById(R.id.yday);
				TextView week = v.findViewById(R.id.lwk);
				TextView month = v.findViewById(R.id.lmnth);

				if (maturity != null) {
					maturity.setText(o.maturity);
				}
				if (yield != null) {
					yield.setText(o.yield);
				}
				if (yday != null) {
					yday.setText(o.yday);
				}
				if (week != null) {
					week.setText(o.lweek);
				}
				if (month != null) {
					month.setText(o.lMonth);
				}
			}
			return v;
		}

	}

	private class BondTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onCancelled() {
			stopProcessDialog();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			if (!isCancelled())
				showProcessDialog();
		}

		@Override
		protected Void doInBackground(Void... arg) {
			// The map is written to the shared field on the background thread and read in
			// onPostExecute on the main thread.
			if (!isCancelled())
				bondMap = BondService.getBondData();
			return null;
		}

		@Override
		protected void onPostExecute(Void nothing) {
			stopProcessDialog();
			if (isCancelled()) {
				return;
			}
			// When the fetch gave no map, or no list for the selected type, the rows already shown
			// stay as they are.
			if (bondMap != null && bondMap.containsKey(selected)) {
				updateList();
			}
		}

	}

	@Override
	public void onDestroy() {
		stopProcessDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		try {
			// Only the task last started by loadListData is cancelled. cancel(true) may interrupt
			// its thread, and onCancelled then dismisses the progress dialog.
			if (bondTask != null && !bondTask.isCancelled()) {
				bondTask.cancel(true);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
