package com.norriren.charactercodechampionlite;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches Unicode character names for the query passed in the "input" extra. When started for a
 * result, it returns the chosen code point instead of opening ItemActivity.
 */
public class SearchActivity extends CharacterCodeActivity {

	private ArrayList<String>		resultItems;		// List of results
	/**
	 * Parallel to resultItems: index i in the list maps to resultCodes.get(i), so both must only
	 * be appended together.
	 */
	private List<Integer> 			resultCodes;		// The codes of the characters found

	private final NameFormatter		nameFormatter = new NameFormatter();
	private ArrayAdapter<String>	adapter;
	private SearchTask				searchTask;
	private final Context			context = this;

	private String 					query;				// The search query
	private String 					decPrefix;			// The part before the decimal in a result
	private String 					decSuffix;			// The part after the decimal in a result
	private String 					hexPrefix;			// The part before the hex in a result
	private String 					hexSuffix;			// The part after the hex in a result
	private boolean 				displayName,		// Should the name be displayed?
									displayDecimal,		// Should the decimal be displayed?
									displayHex,			// Should the hex be displayed?
									wholeWords = false;	// Should only the results with the whole query matching be returned?

	private Intent 					resultIntent = null;

	private ListView 				resultList;
	private TextView 				emptyView;

	/**
	 * Class for searching the characters in the background
	 */
	public class SearchTask extends AsyncTask<String, Integer, Void> {

		String upperQuery;	// The query
		String currentName;	// A temporary name placeholder

		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		protected Void doInBackground(String... query) { // return a list of matches
			// Character.getName exists only from API 19. On older devices the task returns at once
			// with no results.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API 19+
				if (!wholeWords) { // search all strings for a substring of the query
					// Scans code points 1 to 1114110 (0x10FFFE). Code point 0 and the last code
					// point are never tested.
					for (int currentCode = 1; currentCode < Character.MAX_CODE_POINT; currentCode++) {
						currentName = Character.getName(currentCode); // get the Name of the character

						if (currentName != null) {
							currentName = currentName.toUpperCase(); // change string to uppercase for comparison below
							if (currentName.contains(upperQuery) // contains the query
									&& resultCodes.size() < 10240) // do not have too many results
							{
								resultCodes.add(currentCode);
								publishProgress(currentCode);
							}
						}

						// Every 40000 codes the task checks for cancellation and the result cap,
						// so a cancel can take up to 40000 lookups to take effect.
						if (currentCode % 40000 == 0) { // publish every 40000 codes, and do cancel + max item check
							if (isCancelled() || resultCodes.size() >= 10240) {
								return null;
							}
							// Progress is sent negated so onProgressUpdate can tell it apart from
							// a match, which is always positive. For example, -40000 shows as 3
							// percent.
							publishProgress(-currentCode); // send progress. it is a regular code; make it negative to distinguish
						}
					}
				} else { // search everywhere and NOT inside words
					String containsWholeWord = " " + upperQuery + " "; // whole word
					String beforeWholeWord = upperQuery + " "; 			// begins with whole word
					String afterWholeWord = " " + upperQuery; 			// ends with whole word
					for (int currentCode = 1; currentCode < Character.MAX_CODE_POINT; currentCode++) {
						currentName = Character.getName(currentCode); // get the Name of the character

						if (currentName != null) {
							currentName = currentName.toUpperCase(); // change string to uppercase for comparison below
							// A whole-word match is the query surrounded by spaces, at the start
							// followed by a space, at the end preceded by a space, or the entire
							// name.
							if ((currentName.contains(containsWholeWord) ||
									(currentName.contains(beforeWholeWord) && currentName.startsWith(upperQuery)) ||
									(currentName.contains(afterWholeWord) && currentName.endsWith(upperQuery)) ||
									currentName.equals(upperQuery)
									)
									&& resultCodes.size() < 10240) // do not have too many results
							{
								resultCodes.add(currentCode);
								publishProgress(currentCode);
							}
						}

						if (currentCode % 40000 == 0) { // publish every 40000 codes, and do cancel + max item check
							if (isCancelled() || resultCodes.size() >= 10240) {
								return null;
							}
							publishProgress(-currentCode); // send progress. it is a regular code; make it negative to distinguish
						}
					}
				}
			}
			return null;
		}

		/**
		 * Update the results list by adding a new result or updating the search progress
		 * @param value the code of a matching character, or a negative value representing total progress
		 */
		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		protected void onProgressUpdate(Integer... value) {
			super.onProgressUpdate(value);

			// A positive value is a matching code point. Zero or negative is progress, computed as
			// -value / 1114111 * 100 and truncated.
			if (value[0] > 0) {
				StringBuilder item = new StringBuilder();
				// The row begins with the character itself, so the row at position i renders
				// resultCodes.get(i).
				item.append(Character.toChars(value[0]));
				if (displayDecimal) {
					item.append(decPrefix).append(value[0]).append(decSuffix);
				}
				if (displayHex) {
					item.append(hexPrefix).append(Integer.toHexString(value[0])).append(hexSuffix);
				}
				if (displayName) {
					String name = Character.getName(value[0]);
					if (name != null) {
						item.append("    ").append(nameFormatter.format(name.toLowerCase()));
					}
				}
				// resultItems is the adapter's backing list, so it is only changed here on the UI
				// thread before notifying.
				resultItems.add(item.toString());
				adapter.notifyDataSetChanged();
			} else {
				setTitle(getString(R.string.searchCompletion, query, (int) ((value[0].floatValue() / Character.MAX_CODE_POINT) * -100)));
			}
		}
		
		/**
		 * Display search results after search is done
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This replaces the progress title, even when it was set to chooseChar for a caller.
			SearchActivity.this.setTitle(getString(R.string.searchName, query));
			if (resultCodes.size() == 0) {
				emptyView.setText(getString(R.string.noResults));
			} else if (resultCodes.size() >= 10240) {
				new AlertDialog.Builder(context).setTitle(R.string.maxResultsTitle)
						.setMessage(R.string.maxResults).setPositiveButton(getString(R.string.ok), null).show();
			}
		}
		
		/**
		 * Prepare for search
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs before doInBackground, so upperQuery is set before the scan reads it. A null
			// "input" extra would throw here.
			upperQuery = query.toUpperCase(); // change to uppercase to avoid case-sensitive search
		}
	}

	/**
	 * Stop searching after exiting activity
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (searchTask != null) {
			// cancel(true) is needed because the scan only checks isCancelled every 40000 codes.
			// Otherwise it would keep appending to a destroyed activity's lists.
			searchTask.cancel(true);
		}
	}
	
	/**
	 * Create activity
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView to take effect.
		if (!UiUtils.isNightMode(getResources().getConfiguration())) {
			setTheme(R.style.AppThemeLight);
		}

		SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);

		final Editor editor = sp.edit();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		wholeWords = sp.getBoolean("wholeWords", false); // get search type

		resultItems = new ArrayList<>();
		adapter = new ArrayAdapter<>(this, R.layout.layout_char, R.id.txtChar, resultItems);

		resultList = findViewById(R.id.lstResults);
		emptyView = findViewById(R.id.txtEmpty);
		resultList.setEmptyView(emptyView);
		resultList.setAdapter(adapter);

		query = getIntent().getStringExtra("input"); // get the search query
		setTitle(getString(R.string.searchCompletion, query, 0)); // change title to progress percentage

		// initialize the result list and handle all results in the background
		resultCodes = new ArrayList<>();
		searchTask = new SearchTask();
		searchTask.execute(query);


		// Display fields are assigned after execute. This works because onProgressUpdate is posted
		// to the UI thread, which runs only after onCreate returns.
		String decPref = getString(R.string.decFormatStart); // get common format prefixes and suffixes for the codes
		decSuffix = getString(R.string.decFormatEnd);
		String hexPref = getString(R.string.hexFormatStart);
		// The hex suffix uses the decimal end string.
		hexSuffix = getString(R.string.decFormatEnd);
		decPrefix = "   " + decPref; 	// attach a few spaces to the beginning of the dec prefix
		hexPrefix = "   " + hexPref; 	// attach a few spaces to the beginning of the hex prefix

		displayName = sp.getBoolean("displayName", true);
		displayDecimal = sp.getBoolean("displayDecimal", true);
		displayHex = sp.getBoolean("displayHex", false);

		// set actions for user selecting an item
		resultList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clicked, int position, long id) {
				if (resultIntent == null) { // show detailed
					Intent intent = new Intent(context, ItemActivity.class);
					// The Integer is boxed and passed as Serializable under the extra key that
					// ItemActivity reads.
					intent.putExtra("com.norriren.extra.UTF8_SHOW", resultCodes.get(position));
						startActivity(intent);
				} else { // return code of selected character to calling activity
					returnResult(resultCodes.get(position));
				}
			}
		});

		// set up action bar checkbox for toggling entire word search
		CheckBox chbWholeWords = findViewById(R.id.chbWholeWords);
		// This is set before the listener is attached, so restoring the state does not trigger a
		// recreate.
		if (wholeWords) {chbWholeWords.setChecked(true);}
		chbWholeWords.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editor.putBoolean("wholeWords", true);
				} else {
					editor.putBoolean("wholeWords", false);
				}
				editor.apply(); // save changes
				if (searchTask != null) {
					searchTask.cancel(true); // kill current search if there is one
				}
				// recreate restarts the search, re-reading the "wholeWords" preference saved just
				// above.
				recreate(); // recreate the activity
			}

		});

		// Only an activity started for a result has a caller. That switches a tap from opening
		// details to returning a code.
		if (getCallingActivity() != null) { // if the activity has a calling activity, change default action to return code point
			resultIntent = getIntent();
			setTitle(getString(R.string.chooseChar));
		}

		if (savedInstanceState != null) {
			// Restores the first visible row saved in onSaveInstanceState. Rows may not have
			// loaded yet.
			resultList.smoothScrollToPosition(savedInstanceState.getInt("scroll"));
		}

		UiUtils.fixActionBarFocus(this);
	}

	/**
	 * Pass result to calling activity
	 * @param result value to return to calling activity
	 */
	private void returnResult(int result) {
		resultIntent.putExtra("com.norriren.extra.UTF8_INT", result);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (resultList != null) {
			outState.putInt("scroll", resultList.getFirstVisiblePosition());
		}
	}
}
