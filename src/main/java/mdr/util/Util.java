/*
 * Starts other screens from an activity: another in-app activity by its class, a package's store
 * page through a market URI, and the privacy policy address held in a string resource.
 */
package mdr.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import mdr.bonds.R;

public class Util {

	public static void gotoActivity(Activity activity, Class<?> activityClass) {
		activity.startActivity(new Intent(activity, activityClass));
	}

	/**
	 * Opens the store page of the given package.
	 */
	public static void goToApp(String packageName, Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	public static void triggerPrivacyPolicy(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_url))));
	}
}
