package com.zenrirex.adhocminyan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrirex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/), started once on a free port, with the
 * three URL settings pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {
	static StubServer server;
	static final List<ActivityController<?>> launched = new ArrayList<>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port. The server is made once and kept for every
		// later test.
		if (server == null) server = StubServer.start(0);
		// Set before each test, ahead of any launch.
		System.setProperty("minyan.api.url", server.url() + "api/");
		System.setProperty("venue.search.url", server.url() + "venues/search");
		System.setProperty("places.search.url", server.url() + "place/nearbysearch/json");
	}

	static MainActivity launch() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		launched.add(controller);
		// setup runs create through resume; idle then runs what they posted.
		idle();
		return controller.get();
	}

	/** Robolectric leaves earlier tests' activities running: close them, so they hear no later events. */
	@After
	public void closeActivities() {
		for (ActivityController<?> controller : launched) controller.close();
		launched.clear();
	}

	static void idle() {
		// Runs only tasks already due; delayed posts wait for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: replies arrive on background threads. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// With a 15 s limit, a condition that never holds fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (Boolean.TRUE.equals(condition.call())) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			// The real sleep gives the background threads time to deliver replies.
			Thread.sleep(20);
			// lets delayed posts (location waits, refresh ticks) run too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Sets the device's location, as a GPS fix would. */
	static void setLocation(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Dated now, so the fix's age is its true age.
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}

	/** The texts of the visible TextViews (buttons and fields included) on the activity's screen. */
	static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view hides its whole subtree, so nothing below it is collected.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint in brackets, so an empty field still shows what it
			// is. No text and no hint adds nothing.
			String s = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
			if (s.length() > 0) texts.add(s);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** Draws the activity's window into a PNG file. */
	static void screenshot(Activity activity, String file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// screens left behind are still drawn while their exit animation, which a direct draw never ends, runs
		((ViewGroup) activity.findViewById(R.id.container_center)).clearDisappearingChildren();
		// A fixed 480 by 800 layout makes the picture's size independent of the device
		// configuration.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
