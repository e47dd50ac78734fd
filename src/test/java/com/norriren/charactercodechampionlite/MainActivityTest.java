/*
 * Checks the launcher screen: the block list and its one-time EULA dialog, the two-pane layout on
 * wide screens, the sort dialog, the buy link, and the theme chosen by day or night. Settings are
 * seeded or read through the shared preferences.
 */
package com.norriren.charactercodechampionlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsBlockListAndEulaOnlyOnce() {
		MainActivity activity = launch();
		ListAdapter blocks = blockList(activity).getAdapter();
		assertEquals(327, blocks.getCount());
		assertEquals("Basic Latin", blocks.getItem(0));

		// On first launch the EULA dialog is shown. Accepting it stores eula true, and after the
		// reset the second launch must show no dialog.
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(prefs().getBoolean("eula", false));

		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The block that the details pane beside the list shows. */
	static int shownBlock(MainActivity main) {
		return ((BlockFragment) main.getFragmentManager().findFragmentById(R.id.details)).getIndex();
	}

	@Test
	@Config(qualifiers = "w800dp")
	public void wideScreenShowsTheChosenBlockBesideTheList() {
		// MostRecentBlock sets which block the details pane shows at start.
		prefs().edit().putInt("MostRecentBlock", 2).commit();
		MainActivity main = launch();
		assertEquals(2, shownBlock(main));

		tap(blockList(main), 5);
		assertEquals(5, shownBlock(main));
		assertEquals(5, prefs().getInt("MostRecentBlock", 0));
		// On a wide screen a tapped block replaces the pane's content instead of starting a
		// screen, and a DetailsActivity started anyway finishes itself at once.
		assertNull(next(main));
		assertTrue(start(DetailsActivity.class, new Intent().putExtra("index", 5)).isFinishing());

		// A category extra picks the block shown, taking precedence over the stored 5.
		MainActivity chosen = start(MainActivity.class, new Intent().putExtra("category", 7));
		assertEquals(7, shownBlock(chosen));
		assertNull(next(chosen));
	}

	/** Opens the Sort dialog, picks by name and leaves with the given button. */
	static void sortByName(MainActivity main, int button) {
		click(optionsMenu(main), R.id.itmSort);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.rdbName).performClick();
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void sortDialogSortsBlocksByNameOnlyOnOk() {
		MainActivity main = launch();
		// Cancel leaves the preference unset and the screen alive. OK stores sort true and
		// destroys the screen so it is rebuilt in the new order.
		sortByName(main, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prefs().getBoolean("sort", false));
		assertFalse(main.isDestroyed());

		sortByName(main, AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("sort", false));
		assertTrue(main.isDestroyed());
		ListAdapter blocks = blockList(launch()).getAdapter();
		// Sorted by name, the first block is Adlam, and the block count stays at 327.
		assertEquals("Adlam", blocks.getItem(0));
		assertEquals(327, blocks.getCount());
	}

	@Test
	public void buyFullOpensTheLinkOrSaysThereIsNoBrowser() {
		MainActivity main = launch();
		click(optionsMenu(main), R.id.itmBuyFull);
		Intent view = next(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(main.getString(R.string.buyLink)), view.getData());

		// With activity checking on, starting an intent that nothing resolves fails, and the
		// screen is expected to show the noBrowser toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(optionsMenu(main), R.id.itmBuyFull);
		assertEquals(main.getString(R.string.noBrowser), latestToast());
	}

	@Test
	public void lightThemeByDay() {
		assertEquals(R.style.AppThemeLight, launch().getThemeResId());
		assertEquals(R.style.DialogTheme, start(FindDialogActivity.class, new Intent()).getThemeResId());
	}

	@Test
	@Config(qualifiers = "night")
	public void frameworkDarkThemeByNight() {
		// The night qualifier must move both screens off the app's light and dialog styles.
		assertNotEquals(R.style.AppThemeLight, launch().getThemeResId());
		assertNotEquals(R.style.DialogTheme, start(FindDialogActivity.class, new Intent()).getThemeResId());
	}
}
