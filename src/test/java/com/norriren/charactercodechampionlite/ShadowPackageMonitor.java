package com.norriren.charactercodechampionlite;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap, not the app's: at SDK 35 Robolectric has no registerPackageMonitorCallback, so the
 * ShareActionProvider's package monitor would throw. Registering does nothing here.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

	@Implementation
	protected void register(Context context, UserHandle user, Handler handler) {}

	@Implementation
	protected void unregister() {}
}
