/*
 * Shows the about screen, with the theme chosen before super.onCreate. The website button appears
 * only when some installed app can open the site's view intent, and otherwise a plain text line
 * replaces it. The version line is filled in from a format string.
 */
package com.norriren.charactercodechampionlite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends CharacterCodeActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Use the light theme unless night mode is active
		if( !UiUtils.isNightMode(getResources().getConfiguration()) )
			setTheme(R.style.AppThemeLight);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// Check if device can open URL
		final Button btnWebsite = findViewById(R.id.btnWebsite);
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ojanenSite)));
		// A null result means no app handles the link, and startActivity would then throw
		// ActivityNotFoundException, so the button is swapped for text instead.
		if (intent.resolveActivity(getPackageManager()) == null) {
			// Replace button with static text
			btnWebsite.setVisibility(View.GONE);
			findViewById(R.id.txtWebsite).setVisibility(View.VISIBLE);
		} else {
			// Add open URL event to button
			btnWebsite.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v)
				{ startActivity(intent); }
			});
		}

		// Grab version and insert it to the final text
		final TextView txtVersion = findViewById(R.id.txtVersion);
		// The version text is inserted as the argument of the version format string.
		txtVersion.setText(getString(R.string.version, "1.5.1"));

		UiUtils.fixActionBarFocus(this);
	}
}
