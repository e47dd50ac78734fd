package com.norriren.charactercodechampionlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app's screens the way the system does and drives them as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Each AsyncTask's background work ends before execute returns; its results still post. */
	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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
