/*
 * Shows the about dialog until the user confirms it. The "eula" flag in the "settings" preferences
 * is set only by the OK button, so closing the dialog any other way lets it appear again on the
 * next call.
 */
package com.norriren.charactercodechampionlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class EulaDialog {

	private final Context context;
	private final SharedPreferences preferences;
	private final String eulaKey = "eula";

	EulaDialog(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	void showEulaDialog() {
		if (!preferences.getBoolean(eulaKey, false)) {

			LayoutInflater inflater = LayoutInflater.from(context);
			AlertDialog.Builder eulaDialog = new AlertDialog.Builder(context);

			View eulaLayout = inflater.inflate(R.layout.activity_about, null);

			Button websiteButton = eulaLayout.findViewById(R.id.btnWebsite);
			final Intent website = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.ojanenSite))); // intent to open the browser
			// resolveActivity returns null when no installed app can open the link, so the button
			// is swapped for a text view rather than offering an intent that would fail.
			if (website.resolveActivity(context.getPackageManager()) == null) { // if web browser is not installed
				websiteButton.setVisibility(View.GONE);
				eulaLayout.findViewById(R.id.txtWebsite).setVisibility(View.VISIBLE);
			} else {
				websiteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(website);
					}
				});
			}

			TextView txtVersion = eulaLayout.findViewById(R.id.txtVersion);
			txtVersion.setText(context.getString(R.string.version, "1.5.1")); // set version display

			eulaDialog.setView(eulaLayout);
			eulaDialog.setTitle(context.getString(R.string.about));

			eulaDialog.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Once stored, this flag makes every later call to showEulaDialog do nothing.
					preferences.edit().putBoolean(eulaKey, true).apply();
				}
			});

			eulaDialog.show();
		}
	}
}
