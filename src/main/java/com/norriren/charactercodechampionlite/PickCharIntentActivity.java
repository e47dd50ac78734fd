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
		// The intent is reused with its extras: its target class changes, and the caller's request
		// for a result is handed on to MainActivity.
		launchIntent.setClass(this, MainActivity.class);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(launchIntent);
		this.finish();
	}

}
