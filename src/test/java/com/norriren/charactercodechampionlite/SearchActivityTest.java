/*
 * Checks the name search screen, which is opened with the query as the input extra. It covers the
 * result rows and opening a result. It also checks that a choice is returned through the find
 * dialog when that dialog was asked for a result, as well as the whole-words option and the
 * reports for no results and too many.
 */
package com.norriren.charactercodechampionlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchActivityTest extends AppTest {

	static SearchActivity search(String query) {
		return start(SearchActivity.class, new Intent().putExtra("input", query));
	}

	static ListView results(Activity search) {
		return (ListView) search.findViewById(R.id.lstResults);
	}

	@Test
	public void tappedResultOpensItsDetails() {
		SearchActivity search = search("ampersand");
		assertEquals("Names with \"ampersand\"", search.getTitle());
		// Each row reads the character, its decimal entity and its formatted name, with fixed
		// spacing.
		assertEquals("&   &#38;    Ampersand", results(search).getItemAtPosition(0));

		tap(results(search), 0);
		ItemActivity item = start(ItemActivity.class, next(search));
		assertEquals("&", text(item, R.id.txtLargeIcon));
	}

	@Test
	public void choiceInPickerModeGoesBackThroughTheFindDialog() {
		FindDialogActivity find = startForResult(FindDialogActivity.class, new Intent());
		((EditText) find.findViewById(R.id.entFind)).setText("ampersand");
		find.findViewById(R.id.btnName).performClick();
		IntentForResult request = shadowOf(find).getNextStartedActivityForResult();
		// A copy is started so the request recorded by the find dialog stays unchanged for
		// returnTo.
		SearchActivity search = startForResult(SearchActivity.class, new Intent(request.intent));
		tap(results(search), 0);
		returnTo(find, request.intent, search);

		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
		// The find dialog passes the searched code point on to its own caller.
		assertEquals(0x26, shadowOf(find).getResultIntent().getIntExtra("com.norriren.extra.UTF8_INT", -1));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void wholeWordsNarrowTheResults() {
		String aeRow = "\u00C6   &#198;    Latin Capital Letter Ae";
		SearchActivity search = search("letter a");
		// Without whole words, "letter a" also matches Latin Capital Letter Ae, where "a" only
		// begins the word "Ae".
		assertTrue(((ArrayAdapter<String>) results(search).getAdapter()).getPosition(aeRow) >= 0);

		((CheckBox) search.findViewById(R.id.chbWholeWords)).setChecked(true);
		// The check box saves its state at once, and the next search reads it.
		assertTrue(prefs().getBoolean("wholeWords", false));
		search = search("letter a");
		ArrayAdapter<String> wholeWords = (ArrayAdapter<String>) results(search).getAdapter();
		assertEquals("a   &#97;    Latin Small Letter A", wholeWords.getItem(1));
		assertEquals(-1, wholeWords.getPosition(aeRow));
	}

	@Test
	public void emptyAndOverfullSearchesAreReported() {
		// qqqq matches nothing, so the empty view shows No results.
		assertEquals("No results", text(search("qqqq"), R.id.txtEmpty));

		SearchActivity search = search("ideograph");
		// ideograph gives 10240 rows together with the maxResultsTitle dialog.
		assertEquals(10240, results(search).getCount());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(search.getString(R.string.maxResultsTitle), shadowOf(dialog).getTitle());
	}
}
