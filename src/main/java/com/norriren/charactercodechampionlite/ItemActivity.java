/*
 * Shows one Unicode code point, passed as an intent extra that defaults to 33: its glyph, its
 * lowercase formatted name where the platform gives one, its decimal and hex text, and an HTML
 * entity looked up in a raw resource. Each form can be copied through a context menu or shared as
 * plain text, and the glyph can be inserted into a scratch pad that is saved to the "settings"
 * preferences on every edit. Bookmarks are stored as "char0".."charN-1" int entries with a
 * "totalBookmarks" count, capped here at 16; past the cap a dialog offers the full version. The
 * share intent is built in onCreate, before the options menu exists, so both setShareText and
 * onCreateOptionsMenu push it to the provider and set the share item's visibility, whichever runs
 * last.
 */
package com.norriren.charactercodechampionlite;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class ItemActivity extends CharacterCodeActivity {
	/**
	 * charText holds the code point as a UTF-16 string of one or two chars; the four format
	 * strings wrap the number both in the views and in the copied clipboard text.
	 */
	private String charText, decFormatStart, decFormatEnd, hexFormatStart, hexFormatEnd;
	
	private TextView htmlText;
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and setContentView so the inflated views pick
		// it up.
		if (!UiUtils.isNightMode(getResources().getConfiguration()))
			setTheme(R.style.AppThemeLight);
		prefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The bookmark count is read once here; onCreateOptionsMenu scans that many "char" keys to
		// see if this code point is already bookmarked.
		bookmarkCount = prefs.getInt("totalBookmarks", 0);
		decFormatStart = getString(R.string.decFormatStart);
		decFormatEnd = getString(R.string.decFormatEnd);
		hexFormatStart = getString(R.string.hexFormatStart);
		hexFormatEnd = getString(R.string.decFormatEnd);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
		final TextView charActivityIcon = this.findViewById(R.id.txtLargeIcon);
		TextView txtName = this.findViewById(R.id.txtName);
		TextView txtDec = this.findViewById(R.id.txtDec);
		TextView txtHex = this.findViewById(R.id.txtHex);
		htmlText = this.findViewById(R.id.txtHTML);
		final Button btnAdd = this.findViewById(R.id.btnAddPad);
		final EditText entScratchPad = this.findViewById(R.id.entScratchPad);
		codePoint = this.getIntent().getIntExtra("com.norriren.extra.UTF8_SHOW", 33);
		// Character.MAX_CODE_POINT is 0x10FFFF, the highest Unicode code point; anything outside
		// 0..0x10FFFF would make Character.toChars throw, so the activity closes with a toast
		// instead.
		if (codePoint < 0 || codePoint > Character.MAX_CODE_POINT) {
			Toast.makeText(this, getString(R.string.invalidIndex), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			formatter = new NameFormatter();
			// toChars gives one char for code points up to 0xFFFF and a surrogate pair above it;
			// 0x1F600, for example, gives two chars, and both go into charText.
			char[] characters = Character.toChars(codePoint);
			charText = "";
			for (char character : characters) {
				charText += character;
			}
			charActivityIcon.setText(charText);
	    	// Character.getName exists on Android only from KitKat and returns null for unassigned
	    	// code points; in either case the name view is hidden and taken out of focus and
	    	// selection.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Character.getName(codePoint) != null)
				txtName.setText(formatter.format(Character.getName(codePoint).toLowerCase()));
			else {
				txtName.setVisibility(View.GONE);
				txtName.setFocusable(false);
				txtName.setTextIsSelectable(false);
			}
			// For code point 65 the decimal line is decFormatStart + "65" + decFormatEnd;
			// toHexString gives lowercase hex without padding, so 0x1F600 shows as "1f600".
			txtDec.setText(decFormatStart + codePoint + decFormatEnd);
			txtHex.setText(hexFormatStart + Integer.toHexString(codePoint) + hexFormatEnd);	
			String shareText =  charActivityIcon.getText() + " " + txtDec.getText() + " " + txtHex.getText() + " " + txtName.getText(); 
			setShareText(shareText);
			// The same layout's context menu is also opened by the Copy item in the options menu.
			registerForContextMenu(this.findViewById(R.id.lytItem));
			entScratchPad.setText(prefs.getString("scratchPad", ""));
			// The restored pad text is shown with the cursor at its end, so a later Add appends by
			// default.
			entScratchPad.setSelection(entScratchPad.length());
			btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The glyph goes in at the selection end, so a selected range is kept and
						// the glyph lands after it; a negative end makes substring throw, and the
						// exception is caught so the pad stays as it was.
						int cursorPos = entScratchPad.getSelectionEnd();
						String charStr = charActivityIcon.getText().toString();
						// With pad "ab", cursor 1 and glyph "X" this builds "a" + "X" + "b" =
						// "aXb" and leaves the cursor at 2.
						entScratchPad.setText(entScratchPad.getText().toString().substring(0, cursorPos) + charStr +
							entScratchPad.getText().toString().substring(cursorPos, entScratchPad.length()));
						// The cursor moves past the whole character, both chars of a surrogate
						// pair.
						entScratchPad.setSelection(cursorPos + charStr.length());
					} catch (IndexOutOfBoundsException e) {}
				}			
			});
			// The watcher is added after the pad is restored, so the restore itself is not written
			// back; each later edit, including the Add button's setText, saves the whole text.
			entScratchPad.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) { }
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					prefsEditor.putString("scratchPad", entScratchPad.getText().toString()).apply();
				}
			});
			// Each line of the entities resource is read as "name,decimal"; a line whose number
			// equals the code point is shown as "&name;", and a later match overwrites an earlier
			// one. Any exception, such as a line with no comma or a non-numeric field, ends the
			// scan with whatever was set so far.
			try {
				InputStream entityFile = getResources().openRawResource(R.raw.entities);
				// available() sizes the buffer so one read takes the whole raw resource; the bytes
				// are decoded with the platform default charset.
				byte[] buffer = new byte[entityFile.available()];
				entityFile.read(buffer);
				String[] entityValues = (new String(buffer)).split("\n");
				for (String entityValue : entityValues) {
					if (Integer.valueOf(entityValue.split(",")[1]) == codePoint) {
						htmlText.setVisibility(View.VISIBLE);
						htmlText.setText("&" + entityValue.split(",")[0] + ";");
					}
				}
				entityFile.close();
			} catch (Exception e) {}
		}
		// The bookmark-limit dialog is shown again after a configuration change if
		// onSaveInstanceState recorded it as open.
		if (savedInstanceState != null && savedInstanceState.getBoolean("dialogFull"))
			showBuyFullDialog();
		UiUtils.fixActionBarFocus(this);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) { 
		super.onCreateContextMenu(menu, view, menuInfo); 
		MenuInflater inflater = this.getMenuInflater();
		menu.setHeaderTitle(R.string.copy); 
		inflater.inflate(R.menu.context_copy, menu);     
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Character.getName(codePoint) == null)) 
			menu.findItem(R.id.itmCopyN).setVisible(false);
		MenuItem cpyEntItem = menu.findItem(R.id.itmCopyE);
		if (!htmlText.getText().equals(""))
			cpyEntItem.setVisible(true);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.itmCopyC:
				clipData = ClipData.newPlainText(charText, charText);
				clipboard.setPrimaryClip(clipData);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
					Toast.makeText(this, getString(R.string.copyToast), Toast.LENGTH_SHORT).show();
				handled = true;
				break;
			case R.id.itmCopyN:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Character.getName(codePoint) != null)
					clipData = ClipData.newPlainText(formatter.format(Character.getName(codePoint).toLowerCase()), formatter.format(Character.getName(codePoint).toLowerCase()));
				clipboard.setPrimaryClip(clipData);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
					Toast.makeText(this, getString(R.string.copyToast), Toast.LENGTH_SHORT).show();
				handled = true;
				break;
			case R.id.itmCopyD:
				clipData = ClipData.newPlainText(decFormatStart + codePoint + decFormatEnd, decFormatStart + codePoint + decFormatEnd);
				clipboard.setPrimaryClip(clipData);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
					Toast.makeText(this, getString(R.string.copyToast), Toast.LENGTH_SHORT).show();
				handled = true;
				break;
			case R.id.itmCopyH:
				clipData = ClipData.newPlainText(hexFormatStart + Integer.toHexString(codePoint) + hexFormatEnd, hexFormatStart + Integer.toHexString(codePoint) + hexFormatEnd);
				clipboard.setPrimaryClip(clipData);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
					Toast.makeText(this, getString(R.string.copyToast), Toast.LENGTH_SHORT).show();
				handled = true;
				break;
			case R.id.itmCopyE:
				clipData = ClipData.newPlainText(htmlText.getText(), htmlText.getText());
				clipboard.setPrimaryClip(clipData);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
					Toast.makeText(this, getString(R.string.copyToast), Toast.LENGTH_SHORT).show();
				handled = true;
				break;
			default:
				handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_item, menu);
		shareItem = menu.findItem(R.id.itmShare);
        favItem = menu.findItem(R.id.itmFav);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// From API 14 the action provider runs the share; the intent built in onCreate is
			// handed to it now that the provider exists.
			shareProvider = (ShareActionProvider)shareItem.getActionProvider();
			applyShareIntent(shareIntent);
        }
	    // The share item stays visible only if some activity can take a text/plain ACTION_SEND.
	    if (shareIntent != null)
			shareItem.setVisible(!getApplicationContext().getPackageManager()
				.queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER).isEmpty());
	    // The scan runs from the last bookmark down to the first, so if the code point is stored
	    // twice bookmarkIndex ends on the lowest index; it stays -1 if there is no match. With a
	    // count of 3 it checks char2, char1 and char0.
	    for (int char_index = bookmarkCount - 1; char_index >= 0; char_index--) {
	    	if (prefs.getInt("char" + char_index, 33) == codePoint) {
	    		favItem.setTitle(R.string.unfav);
	    		bookmarkIndex = char_index;
	    	}
	    }
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.itmShare:
				// Below API 14 there is no action provider, so the chooser is started by hand.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					startActivity(Intent.createChooser(shareIntent, getString(R.string.shareTitle)));
					handled = true; 
				} else
					handled = super.onOptionsItemSelected(item);
				break;
			case R.id.itmCopy:
				openContextMenu(this.findViewById(R.id.lytItem));
				handled = true; 
				break;
			case R.id.itmFav:
				// Compares the title's text, so the unfav branch does not depend on getting the
				// same string instance back.
				if (!getString(R.string.unfav).equals(favItem.getTitle())) {
					// A new bookmark goes in at the end: with a count of 3 it is stored as
					// "char3", bookmarkIndex becomes 3 and the count becomes 4.
					if (bookmarkCount < 16) {
						favItem.setTitle(R.string.unfav);
		    			favItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		    			bookmarkIndex = bookmarkCount;
		    			prefsEditor.putInt("char" + bookmarkCount, codePoint);
		    			bookmarkCount++;
		    			prefsEditor.putInt("totalBookmarks", bookmarkCount).apply();
					} else
						showBuyFullDialog();
				} else {
					// Each entry after bookmarkIndex moves down one slot to close the gap;
					// removing index 1 of 4 copies char2 into char1 and char3 into char2, and the
					// count then drops to 3.
					for (int char_index = bookmarkIndex; char_index < bookmarkCount; char_index++) {
					    prefsEditor.putInt("char" + char_index, prefs.getInt("char" + (char_index + 1), 0));
					}
		    		favItem.setTitle(R.string.fav);
		    		favItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    			prefsEditor.remove("char" + (bookmarkCount - 1));
	    			bookmarkCount--;
	    			prefsEditor.putInt("totalBookmarks", bookmarkCount).apply();
				    Toast.makeText(this, getString(R.string.deleted), Toast.LENGTH_SHORT).show();
				}
				handled = true; 
				break;
			default: 
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only an open limit dialog is recorded, so onCreate can show it again.
		if (fullDialog != null && fullDialog.isShowing())
			savedInstanceState.putBoolean("dialogFull", true);
	}
				
    /**
     * The positive button just closes the dialog; the negative one opens the purchase link, and a
     * toast is shown if no activity can open it. The dialog is kept in fullDialog for
     * onSaveInstanceState.
     */
    private void showBuyFullDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.toBig);
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.buyFull, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
									Uri.parse(getString(R.string.buyLink))));
				} catch (Exception anfe) {
					Toast.makeText(ItemActivity.this, getString(R.string.noBrowser), Toast.LENGTH_LONG).show();			
				}
			}
		});
        fullDialog = builder.show();
    }
    
    /**
     * Does nothing until onCreateOptionsMenu has set shareProvider, so calls made before the menu
     * exists have no effect.
     */
    private void applyShareIntent(Intent intent) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && shareProvider != null)
			shareProvider.setShareIntent(intent);
    }
    
    /**
     * Builds the text/plain share intent; the share item's visibility is set here only if the menu
     * already exists.
     */
    private void setShareText(String shareText) {
    	shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		applyShareIntent(shareIntent);
		if (shareItem != null)
			shareItem.setVisible(!getApplicationContext().getPackageManager()
				.queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER).isEmpty());
    }
    
    private ClipboardManager clipboard;
	private ClipData clipData;
	private MenuItem shareItem, favItem;
	private ShareActionProvider shareProvider;
	/**
	 * bookmarkIndex is -1 while this code point is not known to be among the bookmarks.
	 */
	private int codePoint, bookmarkCount, bookmarkIndex = -1;
	private Dialog fullDialog;
	private Intent shareIntent;
	private SharedPreferences prefs;
	private Editor prefsEditor;
	private NameFormatter formatter;
}
