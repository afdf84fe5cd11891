/*
 * Shows a dialog as soon as the activity is created, with its title and message taken from string
 * resources. Pressing OK returns RESULT_OK with a "TYPE" extra of "OK" to the caller and finishes
 * the activity.
 */
package com.js.guide.venice2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlertDialogClass extends Activity {

	final Context dialogContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("JS", "JsGuieV_dailog portrait 0_________");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				dialogContext);

		alertDialogBuilder.setTitle(getString(R.string.portraitmode));

		// set dialog message
		alertDialogBuilder.setMessage(getString(R.string.asktochangemode));

		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("TYPE", "OK");
						// The result must be set before finish() so the starting activity receives
						// it. OK is the only button, so this is the only path that sets a result.
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
}
