/*
 * Checks the settings screens. It covers the decimal option and how an open block screen picks it
 * up, and the developer button that appears only in developer mode. It also covers the developer
 * check boxes that switch the intent activities off and on, and the about screen's version and
 * website.
 */
package com.norriren.charactercodechampionlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsActivityTest extends AppTest {

	@Test
	public void uncheckedDecimalLeavesBlocksAndRebuildsOpenScreens() {
		// The block screen gains and then loses window focus, as when another screen opens over
		// it.
		ActivityController<DetailsActivity> open = Robolectric.buildActivity(DetailsActivity.class,
				new Intent().putExtra("index", 0)).setup().windowFocusChanged(true).windowFocusChanged(false);
		DetailsActivity before = open.get();

		SettingsActivity settings = start(SettingsActivity.class, new Intent());
		((CheckBox) settings.findViewById(R.id.chbDecimal)).setChecked(false);
		assertFalse(prefs().getBoolean("displayDecimal", true));

		// Focus coming back after the setting changed must rebuild the screen: the result is a new
		// instance whose rows drop the decimal entity, so row 65 has no &#65;.
		open.windowFocusChanged(true);
		idle();
		assertNotSame(before, open.get());
		assertEquals("A\u202D    Latin Capital Letter A", BlockFragmentTest.characters(open.get()).getItemAtPosition(65));
	}

	@Test
	public void developerButtonOnlyInDeveloperMode() {
		SettingsActivity settings = start(SettingsActivity.class, new Intent());
		assertEquals(View.GONE, settings.findViewById(R.id.btnDevSettings).getVisibility());

		// Sets the system developer flag, then starts a new settings screen and checks only that
		// one.
		Settings.Secure.putInt(settings.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 1);
		settings = start(SettingsActivity.class, new Intent());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.btnDevSettings).getVisibility());
		settings.findViewById(R.id.btnDevSettings).performClick();
		assertEquals(DeveloperSettingsActivity.class.getName(), next(settings).getComponent().getClassName());
	}

	@Test
	public void developerBoxesTurnTheIntentActivitiesOffAndOn() {
		DeveloperSettingsActivity developer = start(DeveloperSettingsActivity.class, new Intent());
		PackageManager packages = developer.getPackageManager();
		ComponentName pick = new ComponentName(developer, PickCharIntentActivity.class);
		CheckBox chbPick = (CheckBox) developer.findViewById(R.id.chbPick);
		chbPick.setChecked(false);
		// Unchecking disables the pick activity's component, and a new developer screen shows the
		// box unchecked.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(pick));
		assertFalse(((CheckBox) start(DeveloperSettingsActivity.class, new Intent()).findViewById(R.id.chbPick)).isChecked());

		chbPick.setChecked(true);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(pick));
	}

	@Test
	public void aboutShowsVersionAndTheWebsiteAsLinkOrText() throws Exception {
		AboutActivity about = start(AboutActivity.class, new Intent());
		assertEquals("Version 1.5.1", text(about, R.id.txtVersion));
		// With no browser installed, the site is shown as text and the button is hidden.
		assertEquals(View.GONE, about.findViewById(R.id.btnWebsite).getVisibility());
		assertEquals(View.VISIBLE, about.findViewById(R.id.txtWebsite).getVisibility());

		IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
		browser.addDataScheme("https");
		// Installing an https viewer makes a new about screen show the button, which opens the
		// site.
		install(browser);
		about = start(AboutActivity.class, new Intent());
		about.findViewById(R.id.btnWebsite).performClick();
		assertEquals(Uri.parse(about.getString(R.string.ojanenSite)), next(about).getData());
	}
}
