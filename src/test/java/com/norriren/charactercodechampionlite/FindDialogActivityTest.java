/*
 * Checks which of the five lookup buttons the find dialog enables for a typed query, and what each
 * enabled button starts.
 */
package com.norriren.charactercodechampionlite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

public class FindDialogActivityTest extends AppTest {

	static final int[] BUTTONS = {R.id.btnChar, R.id.btnDec, R.id.btnHex, R.id.btnEntity, R.id.btnName};

	static FindDialogActivity find(String query) {
		FindDialogActivity find = start(FindDialogActivity.class, new Intent());
		((EditText) find.findViewById(R.id.entFind)).setText(query);
		idle();
		return find;
	}

	/** Which of the five lookups a query enables, as C, D, H, E and N or a dash each. */
	static String enabled(String query) {
		// Buttons are read in BUTTONS order, so for "65" the result is "-DH--": the decimal and
		// hexadecimal lookups are on and the rest are off.
		FindDialogActivity find = find(query);
		StringBuilder flags = new StringBuilder();
		for (int i = 0; i < BUTTONS.length; i++)
			flags.append(find.findViewById(BUTTONS[i]).isEnabled() ? "CDHEN".charAt(i) : '-');
		return flags.toString();
	}

	@Test
	public void eachQueryEnablesItsLookups() {
		assertEquals("C-H--", enabled("A"));
		assertEquals("-DH--", enabled("65"));
		assertEquals("---EN", enabled("amp"));
		assertEquals("----N", enabled("latin"));
		assertEquals("-----", enabled(""));
		// A lone digit counts only as a character here; the decimal and hexadecimal lookups stay
		// off.
		assertEquals("C----", enabled("0"));
		// Decimal 110000 is a valid code point, while hexadecimal 110000 is 1114112, past the last
		// code point 0x10FFFF.
		assertEquals("-D---", enabled("110000"));
		// 1114112 is 0x110000 written in decimal, one past the last code point, so nothing is
		// enabled.
		assertEquals("-----", enabled("1114112"));
	}

	static Intent press(String query, int button) {
		FindDialogActivity find = find(query);
		find.findViewById(button).performClick();
		return next(find);
	}

	@Test
	public void eachLookupOpensTheRightScreen() {
		assertEquals(65, press("A", R.id.btnChar).getIntExtra("com.norriren.extra.UTF8_SHOW", -1));
		assertEquals(65, press("65", R.id.btnDec).getIntExtra("com.norriren.extra.UTF8_SHOW", -1));
		// Hexadecimal 41 is 4 × 16 + 1 = 65, the same code point as decimal 65 and "A".
		assertEquals(65, press("41", R.id.btnHex).getIntExtra("com.norriren.extra.UTF8_SHOW", -1));
		assertEquals(38, press("amp", R.id.btnEntity).getIntExtra("com.norriren.extra.UTF8_SHOW", -1));
		// Only the first word of "latin 1" is expected to reach the search screen as its input.
		Intent search = press("latin 1", R.id.btnName);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("latin", search.getStringExtra("input"));
	}
}
