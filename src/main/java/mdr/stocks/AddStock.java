/*
 * Collects a stock symbol, rejects blank input with a toast, and otherwise finishes with RESULT_OK
 * and the trimmed, upper-cased symbol in the "symbol" extra.
 */
package mdr.stocks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import mdr.bonds.R;

/**
 * Asks for a symbol and returns it upper-cased under the extra "symbol".
 */
public class AddStock extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_stock);
		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String symbol = ((EditText) findViewById(R.id.symbol)).getText().toString().trim();
				// Trimming first makes whitespace-only input such as " " count as empty, and the
				// screen stays open.
				if (symbol.isEmpty()) {
					Toast.makeText(AddStock.this, R.string.empty_symbol, Toast.LENGTH_SHORT).show();
					return;
				}
				// toUpperCase uses the default locale; " ibm " comes back as "IBM".
				setResult(RESULT_OK, new Intent().putExtra("symbol", symbol.toUpperCase()));
				finish();
			}
		});
	}
}
