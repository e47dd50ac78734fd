/*
 * Lets the user choose which parts of a character row are shown, storing each choice in the shared
 * "settings" preferences as soon as it changes. It also offers a purchase link and a developer
 * settings screen. The developer button follows the system developer-options setting and is
 * re-evaluated on every resume, so changing that setting outside the app updates the screen.
 */
package com.norriren.charactercodechampionlite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

public class SettingsActivity extends Activity {

	private Editor prefsEditor;
	private Button devSettingsButton;

	/**
	 * Bind a checkbox to a setting
	 * @param chb checkbox to add click button for
	 * @param key key of setting that should be changed
	 */
	private void bindCheckBox(CheckBox chb, final String key) {
		// Each change is written at once with apply; there is no save step on leaving the screen.
		chb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					prefsEditor.putBoolean(key, true);
				} else {
					prefsEditor.putBoolean(key, false);
				}
				prefsEditor.apply();
			}

		});
	}

	public boolean isDevSettingsEnabled() {
		boolean showDevSettingsButton = true; // below API 16 the button is always shown
		// This branch and the next read the same secure setting, defaulting to 0 (off) when
		// absent, so from API 16 the button shows only with developer options on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // jelly bean 4.2+
			if (Settings.Secure.getInt(getApplicationContext().getContentResolver(),
					Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) == 0) { // developer mode disabled
				showDevSettingsButton = false;
			}
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) { // jelly bean 4.1
			if (Settings.Secure.getInt(getApplicationContext().getContentResolver(),
					Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) == 0) { // developer mode disabled
				showDevSettingsButton = false;
			}
		}

		return showDevSettingsButton;
	}

	/**
	 * Create activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so the inflated views get the light style.
		if (!UiUtils.isNightMode(getResources().getConfiguration())) {
			setTheme(R.style.AppThemeLight);
		}

		SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);

		boolean displayName = sp.getBoolean("displayName", true);
		boolean displayDecimal = sp.getBoolean("displayDecimal", true);
		boolean displayHex = sp.getBoolean("displayHex", false);

		prefsEditor = sp.edit();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		CheckBox 		chbName = findViewById(R.id.chbName); 	// find the preference checkboxes
		CheckBox 		chbDecimal = findViewById(R.id.chbDecimal);
		CheckBox 		chbHex = findViewById(R.id.chbHex);
		Button			btnBuyFull = findViewById(R.id.btnBuyFull);

		// Hidden below API 19, where the loader and search never look up names.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) { // not API 19+
			chbName.setVisibility(View.GONE);
		}  else {
			if (!displayName) {
				chbName.setChecked(false);
			}
		}

		// Only false values are applied; a true setting leaves the checkbox as the layout made it.
		if (!displayDecimal) {chbDecimal.setChecked(false);}
		if (!displayHex) {chbHex.setChecked(false);}

		// Listeners are attached after the initial states are set, so those setChecked calls do
		// not write back to the preferences.
		bindCheckBox(chbName, "displayName");
		bindCheckBox(chbDecimal, "displayDecimal");
		bindCheckBox(chbHex, "displayHex");

		btnBuyFull.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				try {
					// open in browser
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buyLink)));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(SettingsActivity.this, getString(R.string.noBrowser), Toast.LENGTH_LONG).show();
				}
			}
		});

		devSettingsButton = findViewById(R.id.btnDevSettings);
		if (isDevSettingsEnabled()) {
			devSettingsButton.setVisibility(View.VISIBLE);
		}
		devSettingsButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, DeveloperSettingsActivity.class));
			}
		});

		UiUtils.fixActionBarFocus(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so visibility is settled here in both
		// directions.
		if (devSettingsButton != null) {
			if (isDevSettingsEnabled()) {
				devSettingsButton.setVisibility(View.VISIBLE);
			} else {
				devSettingsButton.setVisibility(View.GONE);
			}
		}
	}
}
