package com.norriren.charactercodechampionlite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;

public class BlockFragmentTest extends AppTest {

	/** Taps a row of the block list and starts the block screen that it opens. */
	static DetailsActivity openBlock(MainActivity main, String name) {
		ListView blocks = blockList(main);
		@SuppressWarnings("unchecked")
		int row = ((ArrayAdapter<String>) blocks.getAdapter()).getPosition(name);
		tap(blocks, row);
		return start(DetailsActivity.class, next(main));
	}

	static ListView characters(Activity activity) {
		return (ListView) activity.findViewById(R.id.glMain);
	}

	@Test
	public void tappedCharacterOpensItsDetails() {
		DetailsActivity details = openBlock(launch(), "Basic Latin");
		assertEquals("Basic Latin", details.getTitle());
		ListView characters = characters(details);
		assertEquals(128, characters.getCount());
		assertEquals("A\u202D   &#65;    Latin Capital Letter A", characters.getItemAtPosition(65));

		tap(characters, 65);
		ItemActivity item = start(ItemActivity.class, next(details));
		assertEquals("A", text(item, R.id.txtLargeIcon));
	}

	@Test
	public void sortedRowsStillOpenTheirOwnCodePoint() {
		prefs().edit().putBoolean("sort", true).commit();
		DetailsActivity details = openBlock(launch(), "Basic Latin");
		ListView characters = characters(details);
		assertEquals("\u0006\u202D   &#6;    Acknowledge", characters.getItemAtPosition(0));

		tap(characters, 0);
		assertEquals(6, next(details).getIntExtra("com.norriren.extra.UTF8_SHOW", -1));
	}
}
