package com.norriren.charactercodechampionlite;

import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards a pick-character request to MainActivity with the same intent, so its extras are kept.
 */
public class PickCharIntentActivity extends CharacterCodeActivity {
	private Intent launchIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			launchIntent = this.getIntent();
		} catch (Exception e) {}
		// The intent is reused as-is: only its target class is changed.
		launchIntent.setClass(this, MainActivity.class);
		startActivity(launchIntent);
		this.finish();
	}

}
