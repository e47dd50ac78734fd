/*
 * Hosts a BlockFragment on narrow screens, handing it this intent's extras, and finishes at once
 * on screens wider than 600dp. When launched for a result, it keeps the launching intent so that
 * returnResult can send a chosen code point back to the caller.
 */
package com.norriren.charactercodechampionlite;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class DetailsActivity extends CharacterCodeActivity
{
	// Store a result intent for later use
	public Intent resultIntent = null;

	/**
	 * Before API 13 the width is derived as pixels divided by density: 720 px at density 2.0 gives
	 * 360 dp. Later APIs report screenWidthDp directly.
	 */
	static int getScreenWidthDp(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			return (int) (metrics.widthPixels / metrics.density);
		} else {
			return context.getResources().getConfiguration().screenWidthDp;
		}
	}

	/**
	 * resultIntent is set only when the activity was started for a result, so this must be called
	 * only in that case.
	 */
	public void returnResult(int result)
	{
		// Add required extra information (a character code) and return to the parent
		resultIntent.putExtra("com.norriren.extra.UTF8_INT", result);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Use the light theme unless night mode is active
		if( !UiUtils.isNightMode(getResources().getConfiguration()) )
			setTheme(R.style.AppThemeLight);
		super.onCreate(savedInstanceState);

		if (getScreenWidthDp(this) > 600) {
			// Close immediately on wide screens
			finish();
		} else {
			// Inflate only on the first run of this instance (state == null)
			if (savedInstanceState == null) {
				// Fragment will receive same arguments
				BlockFragment blockFragment = new BlockFragment();
				// On recreation the fragment manager restores the existing fragment, so adding it
				// again here would stack a duplicate.
				blockFragment.setArguments(getIntent().getExtras());
				getFragmentManager().beginTransaction().add(android.R.id.content, blockFragment).commit();
			}
			// If started for a result, keep the calling intent to return the chosen character and set the title
			if (getCallingActivity() != null) {
				resultIntent = getIntent();
				setTitle(getString(R.string.chooseChar));
			}

			UiUtils.fixActionBarFocus(this);
		}
	}
}
