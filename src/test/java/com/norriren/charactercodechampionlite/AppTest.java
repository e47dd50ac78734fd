package com.norriren.charactercodechampionlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starts the app's screens the way the system does and drives them as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Each AsyncTask works on a thread of its own, and execute waits for it; its results still post. */
	@Before
	public void waitForTasks() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread worker = new Thread(task);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts MainActivity the way the launcher does. */
	static MainActivity launch() {
		return start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return start(type, intent, false);
	}

	/** Starts the screen as if MainActivity had asked it for a result. */
	static <T extends Activity> T startForResult(Class<T> type, Intent intent) {
		return start(type, intent, true);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent, boolean forResult) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		if (forResult)
			shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
		controller.setup();
		idle();
		return controller.get();
	}

	/** Builds the options menu as the window does, handing its clicks to the activity. */
	static Menu optionsMenu(final Activity activity) {
		MenuBuilder menu = new MenuBuilder(activity);
		menu.setCallback(new MenuBuilder.Callback() {
			@Override
			public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
				return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}

			@Override
			public void onMenuModeChange(MenuBuilder menu) {}
		});
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	static void click(Menu menu, int id) {
		menu.performIdentifierAction(id, 0);
		idle();
	}

	/** Installs another app whose activity takes the intents of the filter. */
	static void install(IntentFilter filter) throws Exception {
		ComponentName other = new ComponentName("org.example.other", "org.example.other.Handler");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(other).exported = true;
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(other, filter);
	}

	static String latestToast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Hands the result that the callee set back to the caller that asked for it with request. */
	static void returnTo(Activity caller, Intent request, Activity callee) {
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static ListView blockList(MainActivity main) {
		return ((ListFragment) main.getFragmentManager().findFragmentById(R.id.items)).getListView();
	}

	static void tap(ListView list, int position) {
		list.performItemClick(null, position, position);
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
