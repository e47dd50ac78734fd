/*
 * Hosts the block list and the options menu for search, sorting, bookmarks, the full-version link,
 * settings and about. When started for a result, it keeps the caller's intent as callerIntent,
 * retitles itself, starts the search and bookmark screens for a result, and passes any chosen code
 * point back through returnCodePoint. The sort dialog keeps the radio choice in pendingSortByName
 * until OK; a changed choice is saved to "sort" and the activity is recreated so the list reloads
 * with it. The open dialog and its pending choice survive a configuration change through the saved
 * state.
 */
package com.norriren.charactercodechampionlite;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.Toast;

public class MainActivity extends CharacterCodeActivity {
	
	/**
	 * sortChecked comes from saved state after a restart; when true, the name button is checked
	 * even if the preference is still "by index".
	 */
	private void showSortDialog(boolean sortChecked) {
		sortByName = prefs.getBoolean("sort", false);
		pendingSortByName = sortByName;
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.layout_sort, null);
		builder.setView(view);
		builder.setTitle(getString(R.string.sort));
		RadioButton sortByNameRdb = view.findViewById(R.id.rdbName);
		RadioButton sortByIndexRdb = view.findViewById(R.id.rdbDecimal);
		if (sortByName || sortChecked) {
			sortByNameRdb.setChecked(true);
			pendingSortByName = true;
		} else
			sortByIndexRdb.setChecked(true);
		sortByNameRdb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingSortByName = true;
			}
		});
		sortByIndexRdb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingSortByName = false;
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		// Only a real change is saved and followed by recreate, which rebuilds the list fragment
		// so it reads the new "sort" value.
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (pendingSortByName != MainActivity.this.sortByName) {
					MainActivity.this.sortByName = pendingSortByName;
					prefsEditor.putBoolean("sort", sortByName).apply();
					MainActivity.this.recreate();
				}
			}
		});
		sortDialog = builder.show();
	}
	
	/**
	 * Non-null only when this activity was started for a result; ItemsFragment reads it to decide
	 * whether to start details for a result.
	 */
	public Intent callerIntent = null;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!UiUtils.isNightMode(getResources().getConfiguration()))
			setTheme(R.style.AppThemeLight);
		prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		super.onCreate(savedInstanceState);
		// On versions before HONEYCOMB_MR2, a width above 600 as reported by
		// DetailsActivity.getScreenWidthDp picks the older layout.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 && DetailsActivity.getScreenWidthDp(this) > 600)
			setContentView(R.layout.activity_main_old);
		else
			setContentView(R.layout.activity_main);
	    new EulaDialog(this).showEulaDialog();
	    // getCallingActivity is non-null only when a result was requested, including when the
	    // request was forwarded with FLAG_ACTIVITY_FORWARD_RESULT.
	    if (this.getCallingActivity() != null) {
	    	callerIntent = this.getIntent();
			this.setTitle(getString(R.string.chooseChar));
	    }
	    if (savedInstanceState != null && savedInstanceState.getBoolean("sortDialog"))
	    	showSortDialog(savedInstanceState.getBoolean("sortChecked"));
	    UiUtils.fixActionBarFocus(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.itmSearch:
				// In pick mode the search and bookmark screens are started for a result under
				// request code 1, so their choice flows on to onActivityResult.
				if (callerIntent == null)
					startActivity(new Intent(this, FindDialogActivity.class));
				else
					startActivityForResult(new Intent(this, FindDialogActivity.class), 1);
				handled = true; 
				break;
			case R.id.itmSort:
				showSortDialog(sortByName);
				handled = true; 
				break;
			case R.id.itmBookmarks:
				if (callerIntent == null)
					startActivity(new Intent( this, BookmarksActivity.class));
				else
					startActivityForResult(new Intent( this, BookmarksActivity.class), 1);
				handled = true;
				break;
			case R.id.itmBuyFull:
				try {
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
									Uri.parse(getString(R.string.buyLink))));
				} catch (Exception anfe) {
					Toast.makeText(this, getString(R.string.noBrowser), Toast.LENGTH_LONG).show();			
				}
				handled = true; 
				break;
			case R.id.itmSettings:
				startActivity(new Intent(this, SettingsActivity.class));
				handled = true; 
				break;
			case R.id.itmAbout:
				startActivity(new Intent(this, AboutActivity.class));
				handled = true; 
				break;
			default:
				handled = super.onOptionsItemSelected(item);
                break;
		}
		return handled;
    }
	
	/**
	 * Must only be called in pick mode, since callerIntent is null otherwise; the code point goes
	 * back to the caller in the same extra it was asked for with.
	 */
	public void returnCodePoint(int codePoint) {
		callerIntent.putExtra("com.norriren.extra.UTF8_INT", codePoint);
		setResult(RESULT_OK, callerIntent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing extra yields -1, which is passed on to the caller unchanged.
		if (resultCode == RESULT_OK && requestCode == 1) {
			int codePoint = data.getIntExtra("com.norriren.extra.UTF8_INT", -1);
			returnCodePoint(codePoint);
		}	
	}
	
	private boolean sortByName, pendingSortByName = false;
	private SharedPreferences prefs;
	private Editor prefsEditor;
	private AlertDialog sortDialog;
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The pending radio choice is saved with the open flag, so onCreate can rebuild the dialog
		// as the user left it.
		if (sortDialog != null && sortDialog.isShowing()) {
			savedInstanceState.putBoolean("sortDialog", true);
			savedInstanceState.putBoolean("sortChecked", pendingSortByName);
		}
	}

}
