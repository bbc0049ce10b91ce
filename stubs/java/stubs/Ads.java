package stubs;

import android.app.Activity;

/**
 * Stand-in for the ad network: shows no ad and only counts the interstitials asked for.
 */
public class Ads {
	public static int interstitialsAsked;

	public static void showInterstitial(Activity activity) {
		interstitialsAsked++;
	}
}
