/*
 * Shows the ad-removal screen; pressing Buy asks Billing to purchase the remove-ads SKU and writes
 * the outcome into the message view.
 */
package mdr.commons.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mdr.bonds.R;
import stubs.Billing;

/**
 * Offers the ad removal and asks the store's billing service to buy it.
 */
public class RemoveAd extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_ad);
		findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Billing.purchase returns the outcome directly, so the message is set in the same
				// click; false shows purchase_failed.
				boolean bought = Billing.purchase(StaticData.SKU_REMOVE_ADS);
				((TextView) findViewById(R.id.msg)).setText(bought ? R.string.ads_removed : R.string.purchase_failed);
			}
		});
	}
}
