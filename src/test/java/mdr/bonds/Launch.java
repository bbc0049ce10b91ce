/*
 * Prints the launched screen, then runs each whitespace-separated step of the "steps" property and
 * prints the screen again after it. Steps select a tab, click a menu item by id name, type a
 * symbol, tap a row, buy, switch the network, retry, rotate or restart.
 */
package mdr.bonds;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: launches the app and prints what the screen shows, again after each step of
 * -Dsteps (the README lists them).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		ActivityController<BondActivity> controller = Screen.launch();
		BondActivity activity = controller.get();
		System.out.println(Screen.show(activity));
		// With no property, "".split gives one empty step, which matches nothing and is skipped.
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			// Only a single digit counts, so "10" selects nothing and is skipped.
			if (step.matches("\\d")) {
				Screen.select(activity, Integer.parseInt(step));
			} else if (step.startsWith("menu_")) {
				shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(step, "id", "mdr.bonds"));
			} else if (step.startsWith("type:")) {
				Screen.addStock(activity, step.substring(5));
			} else if (step.startsWith("tap:")) {
				Screen.tap(activity, Integer.parseInt(step.substring(4)));
			} else if (step.equals("buy")) {
				System.out.println("RemoveAd says: " + Screen.buy());
			} else if (step.equals("offline") || step.equals("online")) {
				Screen.setOnline(step.equals("online"));
			} else if (step.equals("retry")) {
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			} else if (step.equals("rotate")) {
				// recreate yields a new activity instance, and later steps must act on it.
				activity = controller.recreate().get();
			} else if (step.equals("restart")) {
				activity.finish();
				// The controller is replaced too, so a later rotate recreates the new activity.
				activity = (controller = Screen.launch()).get();
			} else {
				continue;
			}
			Screen.settle();
			Intent opened = shadowOf(activity).getNextStartedActivity();
			System.out.println("> " + step + "\n" + Screen.show(activity) + (opened != null ? "\nopened: " + opened.toUri(0) : "")
					+ (ShadowToast.shownToastCount() > 0 ? "\ntoast: " + ShadowToast.getTextOfLatestToast() : "")
					+ (activity.isFinishing() ? "\nfinishing" : ""));
			// Resetting makes the next step's toast line show only toasts raised by that step.
			ShadowToast.reset();
		}
	}
}
