package com.weltador.mviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Not a test: the app's host, Robolectric, doing what a device would. It launches the app's start
 * (DeviceList) and keeps the main looper running, its clock in step with the wall clock, for
 * -Dapp.seconds (default 60). An activity the app starts is launched and its name printed as it
 * comes to the front; finishing activities go away. Surefire's default includes skip this name;
 * run it with:
 * mvn -q test -Dtest=AppHost -Dapp.seconds=60
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	private final Deque<ActivityController<? extends Activity>> m_Screens = new ArrayDeque<>();

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("app.seconds", 60);
		long last = System.nanoTime();
		while (!m_Screens.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			long now = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) show(next);
			ActivityController<? extends Activity> top = m_Screens.peek();
			for (Iterator<ActivityController<? extends Activity>> it = m_Screens.iterator(); it.hasNext(); ) {
				ActivityController<? extends Activity> screen = it.next();
				if (!screen.get().isFinishing()) continue;
				if (screen == top) screen.pause().stop();
				screen.destroy();
				it.remove();
			}
			// The one below a finished front screen comes back.
			if (!m_Screens.isEmpty() && m_Screens.peek() != top) front(m_Screens.peek().restart().resume());
		}
	}

	@SuppressWarnings("unchecked")
	private void show(Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> below = m_Screens.peek();
		if (below != null) below.pause();
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		m_Screens.push(front(Robolectric.buildActivity(c, intent).setup()));
		if (below != null) below.stop();
	}

	private ActivityController<? extends Activity> front(ActivityController<? extends Activity> screen) {
		System.out.println("Screen: " + screen.get().getClass().getSimpleName());
		return screen;
	}
}
