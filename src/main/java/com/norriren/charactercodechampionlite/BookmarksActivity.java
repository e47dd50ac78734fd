/*
 * Lists the user's favorite code points, kept in the "settings" preferences as a count under
 * "totalBookmarks" plus ints under keys "char0" up to "char(count-1)", with the newest at the
 * highest index. onCreate reads them newest-first into display strings shaped by the name, decimal
 * and hex preferences. A tap opens ItemActivity, or returns the code point when the activity was
 * started for a result. A long press or the clear menu item opens a confirmation dialog that
 * rewrites the preferences and recreates the activity. onSaveInstanceState and onCreate carry an
 * open dialog across recreation, and onResume rebuilds the list when the stored count has changed.
 */
package com.norriren.charactercodechampionlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class BookmarksActivity extends CharacterCodeActivity
{
	private Context context;
	private AlertDialog unfavDialog, clearDialog;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Read once in onCreate, then used to map list positions back to preference keys and to detect
	 * outside changes in onResume.
	 */
	private int bookmarkCount;
	private final NameFormatter nameHelper = new NameFormatter();
	/**
	 * Non-null only when started for a result; it decides whether a tap returns a result or opens
	 * ItemActivity.
	 */
	private Intent pickIntent = null;
	/**
	 * Row whose removal dialog was last opened, or -1 for none; it is saved only while that dialog
	 * is still showing.
	 */
	private int unfavPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Use the light theme unless night mode is active
		if( !UiUtils.isNightMode(getResources().getConfiguration()) )
			setTheme(R.style.AppThemeLight);

		// Get preferences
		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// Get string resources
		final String decFormatStart = getString(R.string.decFormatStart);
		final String decFormatEnd = getString(R.string.decFormatEnd);
		final String hexFormatStart = getString(R.string.hexFormatStart);
		final String hexFormatEnd = getString(R.string.decFormatEnd);

		// Concatenate strings for formatting future outputs
		final String decPadding = "   " + decFormatStart;
		// Three spaces separate each number from the character on the same row.
		final String hexPadding = "   " + hexFormatStart;

		// Get preferences
		boolean preferenceName = prefs.getBoolean("displayName", true);
		boolean preferenceDec = prefs.getBoolean("displayDecimal", true);
		boolean preferenceHex = prefs.getBoolean("displayHex", false);
		int charCode;

		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmarks);

		// Get total amount of favorites
		bookmarkCount = prefs.getInt("totalBookmarks", 0);

		// List of formatted favorites for the adapter
		final List<String> list = new ArrayList<>();

		// Restore any interrupted dialogs
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("clearDialog")) {
				showClearDialog();
			}
			// A saved row means the removal dialog was open before recreation, so it is reopened
			// for the same row.
			unfavPosition = savedInstanceState.getInt("unfavPosition", -1);
			if (unfavPosition != -1) {
				showUnfavDialog(unfavPosition);
			}
		}

		// Populate the list to show user favorites in reverse order (last one first on the list)
		for(int i = bookmarkCount - 1; i >= 0; i--) {
			// A missing key reads as 33.
			charCode = prefs.getInt("char"+i, 33);
			// Code points above 0xFFFF give two chars (a surrogate pair), so all chars are joined
			// into one printable string; for example, 128512 yields two chars.
			char[] chars = Character.toChars(charCode);

			String printableChar = "";
			for (char aChar : chars) {
				printableChar += aChar;
			}

			if (preferenceDec) {
				printableChar += decPadding + charCode + decFormatEnd;
			}
			if (preferenceHex) {
				printableChar += hexPadding + Integer.toHexString(charCode) + hexFormatEnd;
			}
			// Character.getName exists from API 19 on and returns null for unassigned code points,
			// so both checks guard the call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Character.getName(charCode) != null && preferenceName) {
				printableChar += "    " + nameHelper.format(Character.getName(charCode).toLowerCase());
			}

			// Example with 3 bookmarks: i = 2, 1, 0 goes to positions 0, 1, 2, so the newest
			// bookmark comes first.
			list.add(bookmarkCount - 1 - i, printableChar);
		}

		// Attach array adapter to the ListView
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_char, R.id.txtChar, list);
		final ListView lstBookmarks = findViewById(R.id.lstBookmarks);
		lstBookmarks.setAdapter(adapter);

		// Display message on empty favorites list
		lstBookmarks.setEmptyView(findViewById(R.id.txtEmpty));

		// Show ItemActivity when item is clicked
		lstBookmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(pickIntent == null) {
					// Open ItemActivity
					Intent intent = new Intent(context, ItemActivity.class);
					// The position is mapped back to a key: position 0 of 3 bookmarks reads
					// "char2".
					intent.putExtra("com.norriren.extra.UTF8_SHOW", prefs.getInt("char" + (bookmarkCount - 1 - position), 33));
					startActivity(intent);
				} else {
					// Send result to parent activity
					returnResult(prefs.getInt("char" + (bookmarkCount - 1 - position), 33));
				}
			}
		});

		// Show dialog for deleting the item from user favorites
		lstBookmarks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				showUnfavDialog(position);
				// Returning true consumes the long press, so the click listener does not also run.
				return true;
			}
		});

		// If started for a result, keep the calling intent to return the chosen character and set the title
		if (getCallingActivity() != null) {
			pickIntent = getIntent();
			setTitle(getString(R.string.chooseChar));
		}

		UiUtils.fixActionBarFocus(this);
	}

	private void returnResult(int result)
	{
		// Add required extra information (a character code) and return to the parent
		pickIntent.putExtra("com.norriren.extra.UTF8_INT", result);
		setResult(RESULT_OK, pickIntent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present
		getMenuInflater().inflate(R.menu.activity_bookmarks, menu);
		// The activity is recreated after every change, so the menu is rebuilt with the current
		// count.
		if (bookmarkCount==0) {
			// Disable menu item
			menu.findItem(R.id.itmClear).setEnabled(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue;
		switch (item.getItemId()) {
			case R.id.itmClear:
				showClearDialog();
				returnValue = true;
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Another screen may have added bookmarks while this one was paused; recreate rebuilds the
		// list and the menu from the preferences.
		if (bookmarkCount != prefs.getInt("totalBookmarks", 0)) {
			recreate();
		}
	}

	private void showUnfavDialog(final int position)
	{
		unfavDialog = new AlertDialog.Builder(context)
			.setTitle(R.string.unfav)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					// Shift all items after this item by one
					for(int x = (bookmarkCount - 1 - position); x < bookmarkCount; x++) {
						prefsEditor.putInt("char"+x, prefs.getInt("char"+(x+1), 0));
					}

					// Delete the last list item as we are now using one less slot
					prefsEditor.remove("char"+(bookmarkCount-1));
					prefsEditor.putInt("totalBookmarks", bookmarkCount-1).apply();
					Toast.makeText(BookmarksActivity.this, getString(R.string.deleted), Toast.LENGTH_SHORT).show();
					recreate();
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{}
			})
			.setIcon(android.R.drawable.ic_delete)
			.show();
		// Recorded after show so that onSaveInstanceState can reopen the dialog for this row.
		unfavPosition = position;
	}

	private void showClearDialog()
	{
		clearDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.clearAll)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Clear the bookmarks
					prefsEditor.putInt("totalBookmarks", 0);
					for(int x = 0; x < bookmarkCount; x++) {
						prefsEditor.remove("char"+x);
					}
					// commit writes synchronously, so the values are stored before recreate reads
					// them again.
					prefsEditor.commit();
					recreate();
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{}
			})
			.setIcon(android.R.drawable.ic_delete)
			.show();
	}

	// Save the state of any dialog that is showing
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only dialogs still showing are saved; onCreate reopens them from these keys.
		if (unfavDialog != null && unfavDialog.isShowing()) {
			outState.putInt("unfavPosition", unfavPosition);
		}
		if (clearDialog != null && clearDialog.isShowing()) {
			outState.putBoolean("clearDialog", true);
		}
	}
}
