package com.norriren.charactercodechampionlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsBlockListAndEulaOnlyOnce() {
		MainActivity activity = launch();
		ListAdapter blocks = blockList(activity).getAdapter();
		assertEquals(327, blocks.getCount());
		assertEquals("Basic Latin", blocks.getItem(0));

		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("eula", false));

		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
