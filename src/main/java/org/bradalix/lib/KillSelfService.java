/*
 * On each start command, reads a delay (default 2000 ms) and a package name from the intent, waits
 * that long on the handler, then starts that package's launch intent and stops the service.
 */
package org.bradalix.lib;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

public class KillSelfService extends Service {
	private Handler handler = new Handler();
	private static long stopDelayed = 2000;
	private String PackageName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both values live in fields that each command overwrites, and the delay is static, so a
		// later command changes what pending runnables see.
		stopDelayed = intent.getLongExtra("Delayed", 2000);
		PackageName = intent.getStringExtra("PackageName");
		// 延迟后重新启动应用并关闭service
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PackageManager packageManager = getPackageManager();
				Intent intent = packageManager.getLaunchIntentForPackage(PackageName);
				startActivity(intent);
				stopSelf();
			}
		}, stopDelayed);
		// After a kill the system restarts the service with this same intent, never a null one.
		return START_REDELIVER_INTENT;
	}

}
