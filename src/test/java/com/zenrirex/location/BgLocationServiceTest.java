/*
 * Checks that BgLocationService keeps a fix only once ten minutes have passed since the last kept
 * one, and that only the first kept fix reaches the server while its report is still in flight. It
 * gets and saves a server token through MinyanApi, feeds three fixes while advancing the clock and
 * checks the stored last location after each. It then waits for the report to finish and asks the
 * server how many people each latitude has.
 */
package com.zenrirex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.zenrirex.adhocminyan.AppHarness;
import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The service's clock is Robolectric's, so the ten minutes can pass at once. */
@Config(instrumentedPackages = "com.zenrirex.location")
public class BgLocationServiceTest extends AppHarness {
	final Context app = RuntimeEnvironment.getApplication();
	MinyanResponse reply;

	@Test
	public void fixesAreKeptAtMostOncePerTenMinutesAndReportedOneAtATime() throws Exception {
		MinyanApi.registerPushToken(app, "push-id", r -> reply = r);
		await(() -> reply != null);
		MinyanApi.saveToken(app, reply.getData().getString("token"));
		BgLocationService service = Robolectric.buildService(BgLocationService.class).create().get();

		service.onLocationChanged(fix(-41.28));
		Thread.sleep(500); // the report reaches the server; its reply waits on the main looper
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		service.onLocationChanged(fix(-42.28)); // within ten minutes: dropped
		assertEquals(-41.28, BgLocationService.loadLastLocation(app).latitude, 0);
		ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
		service.onLocationChanged(fix(-43.28)); // kept, but the first report has no reply yet
		assertEquals(-43.28, BgLocationService.loadLastLocation(app).latitude, 0);

		// The third fix was kept locally, but by the time the first report finishes, the server
		// counts one person at the first latitude and nobody at the third.
		await(() -> !LocationReporter.reportInFlight);
		assertEquals(1, people(-41.28));
		assertEquals(0, people(-43.28));
	}

	static Location fix(double latitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(174.77);
		return location;
	}

	/**
	 * Clears reply first, so await waits for this query's answer and not an earlier one.
	 */
	int people(double latitude) throws Exception {
		reply = null;
		MinyanApi.getNumPeople(app, latitude, 174.77, r -> reply = r);
		await(() -> reply != null);
		return reply.getData().getInt("count");
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// Gives up after 500 polls of 20 ms, about ten seconds. Each pass idles the main looper so
		// that posted replies can run.
		for (int i = 0; !condition.call(); i++) {
			assertTrue("timed out waiting", i < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
