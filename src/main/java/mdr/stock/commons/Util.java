package mdr.stock.commons;

import android.app.AlertDialog;
import android.content.Context;

public class Util {

	/**
	 * Builds the dialog without showing it, so the caller can add its buttons.
	 */
	public static AlertDialog getErrorDialog(String message, Context context) {
		return new AlertDialog.Builder(context).setTitle("Error").setMessage(message).create();
	}
}
