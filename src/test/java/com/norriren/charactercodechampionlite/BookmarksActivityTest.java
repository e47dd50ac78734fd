/*
 * Checks the bookmarks screen against bookmarks stored in the shared preferences as numbered
 * code-point slots plus a count. It covers the display order, opening a character, removing one
 * and clearing all. Each test seeds three bookmarks first and reopens the screen after a change to
 * see what was saved.
 */
package com.norriren.charactercodechampionlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BookmarksActivityTest extends AppTest {

	@Before
	public void bookmarkABC() {
		// Seeds A, B and C in slots 0 to 2 with totalBookmarks 3; commit writes them at once, so
		// the screen reads them when it starts.
		prefs().edit().putInt("char0", 'A').putInt("char1", 'B').putInt("char2", 'C').putInt("totalBookmarks", 3).commit();
	}

	static BookmarksActivity bookmarks() {
		return start(BookmarksActivity.class, new Intent());
	}

	static ListView list(BookmarksActivity bookmarks) {
		return (ListView) bookmarks.findViewById(R.id.lstBookmarks);
	}

	/**
	 * Confirms the latest dialog with its positive button, then runs the main looper so the
	 * click's work is done before the test checks.
	 */
	static void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void newestFirstAndTapOpensTheCharacter() {
		BookmarksActivity bookmarks = bookmarks();
		ListView list = list(bookmarks);
		assertEquals(3, list.getCount());
		// Newest first: slot 2, C, is row 0 and slot 0, A, is row 2.
		assertEquals("C   &#67;    Latin Capital Letter C", list.getItemAtPosition(0));
		assertEquals("A   &#65;    Latin Capital Letter A", list.getItemAtPosition(2));

		tap(list, 0);
		assertEquals('C', next(bookmarks).getIntExtra("com.norriren.extra.UTF8_SHOW", -1));
	}

	@Test
	public void longPressRemovesOneAndKeepsTheOrder() {
		ListView list = list(bookmarks());
		// Row 1 holds B, the middle bookmark, so the reopened list must keep C before A.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		answerYes();

		list = list(bookmarks());
		assertEquals(2, list.getCount());
		assertEquals('C', list.getItemAtPosition(0).toString().charAt(0));
		assertEquals('A', list.getItemAtPosition(1).toString().charAt(0));
	}

	@Test
	public void clearAllEmptiesTheListAndDisablesClear() {
		click(optionsMenu(bookmarks()), R.id.itmClear);
		answerYes();

		BookmarksActivity bookmarks = bookmarks();
		assertEquals(0, list(bookmarks).getCount());
		assertFalse(prefs().contains("char0"));
		assertFalse(optionsMenu(bookmarks).findItem(R.id.itmClear).isEnabled());
	}
}
