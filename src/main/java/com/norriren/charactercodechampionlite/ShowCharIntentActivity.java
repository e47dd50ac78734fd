package com.norriren.charactercodechampionlite;

import android.content.Intent;
import android.os.Bundle;

public class ShowCharIntentActivity extends CharacterCodeActivity {

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// If this throws, intent stays null and setClass below throws.
			intent = getIntent();
		} catch (Exception e) {
			// do nothing with invalid intents. still set the class to ItemActivity
		}

		intent.setClass(this, ItemActivity.class);

		startActivity(intent);
		finish();
	}
}
