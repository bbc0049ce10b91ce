package mdr.bonds;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mdr.commons.ad.RemoveAd;
import mdr.stocks.AddStock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for the tests and the start: launches the app as the launcher does, waits for
 * its loads, does what a user does on another screen, and reads what the screen shows.
 */
public class Screen {

	public static ActivityController<BondActivity> launch() throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<BondActivity> controller = Robolectric.buildActivity(BondActivity.class, launcher).setup();
		settle();
		return controller;
	}

	public static void select(Activity activity, int tab) throws InterruptedException {
		activity.getActionBar().setSelectedNavigationItem(tab);
		settle();
	}

	/** Empties the list shown, then reloads it with the Refresh menu item. */
	public static void refresh(Activity activity) throws InterruptedException {
		((ArrayAdapter<?>) list(activity).getAdapter()).clear();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
	}

	/** Runs what is posted to the main thread, waits for the AsyncTasks that started, then runs what they posted. */
	public static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
	}

	/** Types into the AddStock screen just opened, presses Add and hands back its result. */
	public static AddStock addStock(Activity activity, String symbol) {
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		AddStock add = Robolectric.buildActivity(AddStock.class, opened.intent).setup().get();
		((EditText) add.findViewById(R.id.symbol)).setText(symbol);
		add.findViewById(R.id.add).performClick();
		if (add.isFinishing()) {
			shadowOf(activity).receiveResult(opened.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		}
		return add;
	}

	/** Presses Buy on RemoveAd; returns what it then says. */
	public static String buy() {
		RemoveAd removeAd = Robolectric.buildActivity(RemoveAd.class).setup().get();
		removeAd.findViewById(R.id.buy).performClick();
		return ((TextView) removeAd.findViewById(R.id.msg)).getText().toString();
	}

	public static void tap(Activity activity, int row) {
		ListView list = list(activity);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** The tabs (the selected one starred), the visible menu items, a showing dialog and the list's rows. */
	public static String show(Activity activity) {
		StringBuilder out = new StringBuilder("tabs:");
		ActionBar bar = activity.getActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			out.append(" | ").append(bar.getTabAt(i).getText()).append(i == bar.getSelectedNavigationIndex() ? "*" : "");
		}
		out.append("\nmenu:");
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				out.append(" | ").append(menu.getItem(i).getTitle());
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			out.append("\ndialog: ").append(shadowOf((AlertDialog) dialog).getMessage());
		}
		ListView list = list(activity);
		for (int i = 0; list != null && i < list.getCount(); i++) {
			out.append("\n  ").append(list.isItemChecked(i) ? "[x] " : "").append(text(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	public static ListView list(Activity activity) {
		View list = activity.findViewById(R.id.list_f);
		return (ListView) (list != null ? list : activity.findViewById(android.R.id.list));
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}
}
