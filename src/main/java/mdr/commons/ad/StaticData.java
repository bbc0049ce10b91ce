package mdr.commons.ad;

import android.content.Context;

import stubs.Billing;

public class StaticData {
	public static final String SKU_REMOVE_ADS = "remove_ads";

	/**
	 * True only once the ad removal has been bought.
	 */
	public static boolean isAdFree(Context context) {
		return Billing.isPurchased(SKU_REMOVE_ADS);
	}
}
