/*
 * Toggles PickCharIntentActivity and ShowCharIntentActivity as package components through two
 * check boxes. The component state is read and written through the PackageManager stored in
 * onCreate. Each box is unchecked at start when its component is explicitly disabled, and a change
 * writes a new state only when it differs from the current one.
 */
package com.norriren.charactercodechampionlite;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class DeveloperSettingsActivity extends CharacterCodeActivity {

	// This activity allows the user to enable or disable the pick and view
	// character intents

	private PackageManager packageManager;

	/**
	 * Maps the flag to the explicit enabled or disabled state; DONT_KILL_APP keeps the running app
	 * alive while the setting changes.
	 */
	private void setActivityEnabled(Context context, Class <? extends Activity> activityClass,
									 boolean enabled) {
		int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

		packageManager.setComponentEnabledSetting(new ComponentName(context, activityClass),
				newState, PackageManager.DONT_KILL_APP);
	}

	/**
	 * Only an explicit DISABLED state counts as off, so the default state declared in the manifest
	 * counts as enabled.
	 */
	private boolean isActivityEnabled(Context context, Class <? extends Activity> activityClass) {
		return packageManager.getComponentEnabledSetting(new ComponentName(context, activityClass))
				!= PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Use the light theme unless night mode is active
		if( !UiUtils.isNightMode(getResources().getConfiguration()) )
			setTheme(R.style.AppThemeLight);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_settings);

		// Must be assigned before the checks below, which call isActivityEnabled.
		packageManager = getPackageManager();

		// Pick check box
		final CheckBox chbPick = findViewById(R.id.chbPick);
		// The state is set before the listener is attached, so this initial change writes nothing.
		if (!isActivityEnabled(this,PickCharIntentActivity.class)) {
			chbPick.setChecked(false);
		}
		chbPick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Skips the write when the component already matches the box.
				if (isActivityEnabled(DeveloperSettingsActivity.this,PickCharIntentActivity.class)
						!= isChecked) {
					setActivityEnabled(DeveloperSettingsActivity.this, PickCharIntentActivity.class, isChecked);
				}
			}
		});

		// Show check box
		final CheckBox chbShow = findViewById(R.id.chbShow);
		if (!isActivityEnabled(this,ShowCharIntentActivity.class)) {
			chbShow.setChecked(false);
		}
		chbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isActivityEnabled(DeveloperSettingsActivity.this,ShowCharIntentActivity.class)
						!= isChecked) {
					setActivityEnabled(DeveloperSettingsActivity.this, ShowCharIntentActivity.class, isChecked);
				}
			}
		});

		UiUtils.fixActionBarFocus(this);
	}

}
