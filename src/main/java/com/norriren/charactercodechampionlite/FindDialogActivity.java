/*
 * A dialog that takes one text query and enables up to five lookups: the literal character, a
 * decimal or hex code point from 1 to 1114111, an entity name from a raw resource list, or a name
 * search in SearchActivity. Each text change rechecks the buttons and starts an EntitySearchTask,
 * which sets selectedCodePoint and the entity button. The buttons open ItemActivity with the code
 * point or, when started for a result, return it through returnResult. A name search started for a
 * result comes back through onActivityResult with request code 1 and is passed on to the caller.
 */
package com.norriren.charactercodechampionlite;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;

public class FindDialogActivity extends CharacterCodeActivity
{
	/**
	 * Lines of the entities resource, each "name,codepoint"; the field stays null if loading
	 * fails.
	 */
	private String[] entities;
	private String query = "";
	private final Context context = this;
	/**
	 * Code point of the last matched entity; 33 is used if nothing has matched.
	 */
	private int selectedCodePoint = 33;
	private Intent resultIntent = null;
	private Button charButton, decButton, hexButton, entityButton, nameButton;

	private void returnResult(int result)
	{
		// Add required extra information (a character code) and return to the parent
		resultIntent.putExtra("com.norriren.extra.UTF8_INT", result);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Got a result from some other activity so return next to the parent
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Passes on the code point chosen in SearchActivity, or -1 if the extra is missing.
			returnResult(data.getIntExtra("com.norriren.extra.UTF8_INT",-1));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Use the light dialog theme unless night mode is active
		if( !UiUtils.isNightMode(getResources().getConfiguration()) )
			setTheme(R.style.DialogTheme);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_find);

		final EditText findEntry = findViewById(R.id.entFind);

		charButton = findViewById(R.id.btnChar);
		decButton = findViewById(R.id.btnDec);
		hexButton = findViewById(R.id.btnHex);
		entityButton = findViewById(R.id.btnEntity);
		nameButton = findViewById(R.id.btnName);

		Button cancelButton = findViewById(R.id.btnChancel);

		// Disable search by name button on older devices
		// SDK Nineteen implemented Character.getName()
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			nameButton.setVisibility(View.GONE);
		}

		// If started for a result, keep the calling intent to return the chosen character and set the title
		if (getCallingActivity() != null) {
			resultIntent = getIntent();
			setTitle(getString(R.string.chooseChar));
		}

		//
		// Load the character entity list
		//

		try {
			InputStream is = getResources().openRawResource(R.raw.entities);
			// The stream's available() count is taken as the whole resource size and read in a
			// single call.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			entities =  new String(buffer).split("\n");
			is.close();
		} catch (Exception e) {}

		findEntry.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				query = charSequence.toString();
				// length counts UTF-16 chars, so only a single-unit character enables the button.
				if (query.length() != 1) {
					charButton.setEnabled(false);
				} else {
					charButton.setEnabled(true);
				}
				try {
					// Character.MAX_CODE_POINT is 0x10FFFF, the highest Unicode code point. Zero and
					// negatives disable the button, and non-numeric text throws
					// NumberFormatException, which is caught below. "65" enables it.
					if (Integer.parseInt(query) > 0 && Integer.parseInt(query) <= Character.MAX_CODE_POINT) {
						decButton.setEnabled(true);
					} else {
						decButton.setEnabled(false);
					}
				} catch (Exception e) {
					decButton.setEnabled(false);
				}
				try {
					// Same range, parsed as hex: "41" is 65 and enables the button, while "zz"
					// throws. Text such as "10" enables both the decimal (10) and hex (16)
					// buttons.
					if (Integer.parseInt(query,16) > 0 && Integer.parseInt(query,16) <= Character.MAX_CODE_POINT) {
						hexButton.setEnabled(true);
					} else {
						hexButton.setEnabled(false);
					}
				} catch (Exception e) {
					hexButton.setEnabled(false);
				}
				// Needs more than one letter or space after other characters are stripped: "a1"
				// leaves "a" and disables, "ab" enables.
				if (query.replaceAll("[^a-zA-Z ]","").trim().length() > 1) {
					nameButton.setEnabled(true);
				} else {
					nameButton.setEnabled(false);
				}
				// A new task runs on every change; the entity button updates when it reports back.
				new EntitySearchTask().execute(query);
			}
			@Override
			public void afterTextChanged(Editable editable)
			{}
		});

		//
		// Add on click methods
		//

		charButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(resultIntent == null) {
					// Open ItemActivity
					Intent intent = new Intent(context, ItemActivity.class);
					// codePointAt(0) is safe because this button is enabled only for one-char
					// text.
					intent.putExtra("com.norriren.extra.UTF8_SHOW",findEntry.getText().toString().codePointAt(0));
					startActivity(intent);
				} else {
					// Send result to parent activity
					returnResult(findEntry.getText().toString().codePointAt(0));
				}
			}
		});

		decButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(resultIntent == null) {
					// Open ItemActivity
					Intent intent = new Intent(context, ItemActivity.class);
					// Parsing succeeds here because the button is enabled only after the same text
					// parsed in range.
					intent.putExtra("com.norriren.extra.UTF8_SHOW",Integer.parseInt(findEntry.getText().toString()));
					startActivity(intent);
				} else {
					// Send result to parent activity
					returnResult(Integer.parseInt(findEntry.getText().toString()));
				}
			}
		});

		hexButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(resultIntent == null) {
					// Open ItemActivity
					Intent intent = new Intent(context, ItemActivity.class);
					intent.putExtra("com.norriren.extra.UTF8_SHOW",Integer.parseInt(findEntry.getText().toString(),16));
					startActivity(intent);
				} else {
					// Send result to parent activity
					returnResult(Integer.parseInt(findEntry.getText().toString(),16));
				}
			}
		});

		nameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Open SearchActivity and pass the query to it
				Intent intent = new Intent(context, SearchActivity.class);
				// SearchActivity receives the same stripped text that enabled the button.
				intent.putExtra("input", query.replaceAll("[^a-zA-Z ]","").trim());
				if (resultIntent == null) {
					startActivity(intent);
				} else {
					// Request code 1 matches the check in onActivityResult, which passes the
					// choice on.
					startActivityForResult(intent,1);
				}
			}
		});

		entityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(resultIntent == null) {
					// Open ItemActivity
					Intent intent = new Intent(context, ItemActivity.class);
					// Uses the code point set by the most recent matching entity search.
					intent.putExtra("com.norriren.extra.UTF8_SHOW",selectedCodePoint);
					startActivity(intent);
				} else {
					// Send result to parent activity
					returnResult(selectedCodePoint);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		findEntry.requestFocus();
	}

	private class EntitySearchTask extends AsyncTask<String, Boolean, Void>
	{
		/**
		 * Splits each line at commas and compares the name exactly and case-sensitively, stopping
		 * at the first match. publishProgress hands the result to the UI thread, where the button
		 * is changed.
		 */
		protected Void searchEntities(String... input)
		{
			String[] values;
			boolean foundEntity = false;

			String query = input[0];
			for (String nameValuePair : entities) {
				values = nameValuePair.split(",");
				if (values[0].equals(query)) {
					foundEntity = true;
					selectedCodePoint = Integer.parseInt(values[1]);
					break;
				}
			}
			publishProgress(foundEntity);
			return null;
		}

		protected void showSearchResult(Boolean... resultFound)
		{
			super.onProgressUpdate(resultFound);
			if(resultFound[0]) {
				entityButton.setEnabled(true);
			} else {
				entityButton.setEnabled(false);
			}
		}

		@Override
		protected Void doInBackground(String... strings)
		{
			// Runs the search on the background thread.
			return searchEntities(strings);
		}

		@Override
		protected void onProgressUpdate(Boolean... foundEnts)
		{
			// onProgressUpdate runs on the main thread, so the entity button is changed from
			// there.
			showSearchResult(foundEnts);
		}
	}
}
