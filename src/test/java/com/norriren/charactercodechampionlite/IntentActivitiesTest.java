/*
 * Drives the two intent entry points the way another app would. Each request is first resolved
 * through the package manager to the expected activity, and the started activity must finish at
 * once and pass the work on. The pick flow is followed through the block list and the block screen
 * until the chosen code point comes back as a result.
 */
package com.norriren.charactercodechampionlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class IntentActivitiesTest extends AppTest {

	/** Checks that another app's implicit intent reaches the given activity. */
	static void assertReaches(Intent request, Class<?> type) {
		assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(request, 0).activityInfo.name);
	}

	@Test
	public void pickedCharacterGoesBackToTheCaller() {
		// This extra must come back untouched in the final result, alongside the picked code
		// point.
		Intent request = new Intent("com.norriren.action.PICK_CHAR").putExtra("callerData", "kept");
		assertReaches(request, PickCharIntentActivity.class);
		PickCharIntentActivity pick = startForResult(PickCharIntentActivity.class, request);
		assertTrue(pick.isFinishing());
		Intent forwarded = next(pick);
		assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
		// The forward-result flag makes MainActivity's result go to the original caller instead of
		// to the finished pick screen.
		assertNotEquals(0, forwarded.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);

		MainActivity main = startForResult(MainActivity.class, forwarded);
		assertEquals(main.getString(R.string.chooseChar), main.getTitle());
		tap(blockList(main), 0);
		IntentForResult block = shadowOf(main).getNextStartedActivityForResult();
		// A copy is started because start sets the class on the intent it is given; this leaves
		// block.intent as recorded for returnTo.
		DetailsActivity details = startForResult(DetailsActivity.class, new Intent(block.intent));
		tap(BlockFragmentTest.characters(details), 65);
		returnTo(main, block.intent, details);

		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		Intent result = shadowOf(main).getResultIntent();
		assertEquals(65, result.getIntExtra("com.norriren.extra.UTF8_INT", -1));
		assertEquals("kept", result.getStringExtra("callerData"));
	}

	@Test
	public void shownCharacterOpensItsDetails() {
		Intent request = new Intent("com.norriren.action.SHOW_CHAR").putExtra("com.norriren.extra.UTF8_SHOW", 0x3A9);
		assertReaches(request, ShowCharIntentActivity.class);
		ShowCharIntentActivity show = start(ShowCharIntentActivity.class, request);
		assertTrue(show.isFinishing());
		ItemActivity item = start(ItemActivity.class, next(show));
		assertEquals("\u03A9", text(item, R.id.txtLargeIcon));
	}
}
