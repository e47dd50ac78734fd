/*
 * Checks the screen for a single code point, which is opened with the code point as an int extra.
 * It covers the shown forms, the refusal of values past Unicode, the copy and share menus, the
 * scratch pad, and the favourite toggle with its bookmark limit. Bookmarks and the pad are read
 * back through the shared preferences or a fresh screen, so later steps in a test depend on
 * earlier ones.
 */
package com.norriren.charactercodechampionlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ItemActivityTest extends AppTest {

	static ItemActivity item(int codePoint) {
		return start(ItemActivity.class, new Intent().putExtra("com.norriren.extra.UTF8_SHOW", codePoint));
	}

	/** Opens the copy menu from the options menu and returns its dialog. */
	static AlertDialog copyMenu(ItemActivity item) {
		// Builds a fresh options menu on each call; clicking Copy is expected to show a list
		// dialog, which is picked up as the latest one.
		click(optionsMenu(item), R.id.itmCopy);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static List<String> titles(AlertDialog menu) {
		ListAdapter adapter = menu.getListView().getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(adapter.getItem(i).toString());
		return titles;
	}

	@Test
	public void showsAllFormsOfTheCharacter() {
		// 0x26 is 38 in decimal, so the decimal form is &#38; and the hex form is &#x26;.
		ItemActivity item = item(0x26);
		assertEquals("&", text(item, R.id.txtLargeIcon));
		assertEquals("Ampersand", text(item, R.id.txtName));
		assertEquals("&#38;", text(item, R.id.txtDec));
		assertEquals("&#x26;", text(item, R.id.txtHex));
		assertEquals("&amp;", text(item, R.id.txtHTML));
		assertEquals(View.VISIBLE, item.findViewById(R.id.txtHTML).getVisibility());
	}

	@Test
	public void codePointPastUnicodeIsRefused() {
		// 0x110000 is one past the last code point 0x10FFFF; the screen is expected to toast and
		// finish instead of showing it.
		ItemActivity item = item(0x110000);
		assertEquals(item.getString(R.string.invalidIndex), latestToast());
		assertTrue(item.isFinishing());
	}

	@Test
	public void copyMenuPutsEachFormOnTheClipboard() {
		ItemActivity item = item(0x26);
		ClipboardManager clipboard = (ClipboardManager) item.getSystemService(Context.CLIPBOARD_SERVICE);
		String[] expected = {"&", "Ampersand", "&#38;", "&#x26;", "&amp;"};
		for (int i = 0; i < expected.length; i++) {
			// The menu is opened again for each entry, and entry i must copy expected[i]:
			// character, name, decimal, hex, then HTML entity.
			AlertDialog menu = copyMenu(item);
			assertEquals(5, titles(menu).size());
			menu.getListView().performItemClick(null, i, i);
			idle();
			assertEquals(expected[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		}
	}

	@Test
	public void copyMenuOffersOnlyWhatTheCharacterHas() {
		assertEquals(List.of("Character", "Name", "Decimal", "Hexadecimal"), titles(copyMenu(item(0x41))));
		// Entries for missing forms are dropped: A has no HTML entity, and 0x378 has no name
		// either.
		assertEquals(List.of("Character", "Decimal", "Hexadecimal"), titles(copyMenu(item(0x378))));
	}

	@Test
	public void shareSendsAllForms() throws Exception {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("text/plain");
		// Installs a plain-text send handler first; the Share item is expected to be visible once
		// that handler is present.
		install(filter);
		ItemActivity item = item(0x26);
		Menu menu = optionsMenu(item);
		assertTrue(menu.findItem(R.id.itmShare).isVisible());
		click(menu, R.id.itmShare);
		click(menu.findItem(R.id.itmShare).getSubMenu(), 0);
		Intent sent = next(item);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The shared text is the character, decimal, hex and name joined by spaces; the HTML
		// entity is not part of it.
		assertEquals("& &#38; &#x26; Ampersand", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void scratchPadInsertsAtTheCursorAndIsKept() {
		ItemActivity item = item(0x41);
		EditText pad = (EditText) item.findViewById(R.id.entScratchPad);
		pad.setText("xy");
		// The cursor sits after x, so A goes between x and y.
		pad.setSelection(1);
		item.findViewById(R.id.btnAddPad).performClick();
		assertEquals("xAy", pad.getText().toString());

		// A second screen, for B, shows the pad text left by the first, so the pad outlives its
		// screen.
		EditText keptPad = (EditText) item(0x42).findViewById(R.id.entScratchPad);
		assertEquals("xAy", keptPad.getText().toString());

		ItemActivity grin = item(0x1F600);
		EditText grinPad = (EditText) grin.findViewById(R.id.entScratchPad);
		grinPad.setText("");
		grin.findViewById(R.id.btnAddPad).performClick();
		grin.findViewById(R.id.btnAddPad).performClick();
		// 0x1F600 lies above 0xFFFF and takes two UTF-16 units, a surrogate pair; each press
		// inserts both units.
		assertEquals("\uD83D\uDE00\uD83D\uDE00", grinPad.getText().toString());
	}

	@Test
	public void favouriteAddsAndRemovesTheBookmark() {
		ItemActivity item = item(0x41);
		Menu menu = optionsMenu(item);
		click(menu, R.id.itmFav);
		assertEquals(item.getString(R.string.unfav), menu.findItem(R.id.itmFav).getTitle());
		assertEquals(1, prefs().getInt("totalBookmarks", 0));
		assertEquals(0x41, prefs().getInt("char0", -1));

		click(menu, R.id.itmFav);
		assertEquals(item.getString(R.string.fav), menu.findItem(R.id.itmFav).getTitle());
		assertEquals(0, prefs().getInt("totalBookmarks", -1));
		assertFalse(prefs().contains("char0"));
	}

	@Test
	public void seventeenthBookmarkOffersTheFullVersion() {
		// Bookmarks the sixteen characters 0x41 to 0x50, each from its own screen.
		for (int i = 0; i < 16; i++)
			click(optionsMenu(item(0x41 + i)), R.id.itmFav);
		assertEquals(16, prefs().getInt("totalBookmarks", 0));

		ShadowAlertDialog.reset();
		// The seventeenth is refused with the toBig dialog and the count stays at 16; the reset
		// before it clears older dialogs so the latest is this one.
		click(optionsMenu(item(0x61)), R.id.itmFav);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dialog.getContext().getString(R.string.toBig), shadowOf(dialog).getMessage());
		assertEquals(16, prefs().getInt("totalBookmarks", 0));
	}
}
