/*
 * Checks two ways a MinyanRequest fails. With no active network, it returns the no-connection
 * error and sends nothing. When the reply is not JSON, it reports an error and carries no data.
 */
package com.zenrirex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrirex.adhocminyan.AppHarness;
import com.zenrirex.adhocminyan.api.MinyanRequest;
import com.zenrirex.adhocminyan.api.MinyanResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JsonApiClientTest extends AppHarness {

	@Test
	public void offlineSendsNothingAndAnUnreadableReplyIsAnError() {
		Context context = RuntimeEnvironment.getApplication();
		String api = System.getProperty("minyan.api.url");
		RequestParams params = new RequestParams();
		// The nanoTime email is new to the server, so registering it later fails only if the
		// offline call had already sent it.
		params.putString("email", "offline" + System.nanoTime() + "@example.org");
		params.putString("password", "secret");

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the network info can be restored after the offline call.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MinyanResponse offline = new MinyanRequest(context, api + "register", params).execute();
		assertTrue(offline.hasError());
		assertEquals("No Internet Connection Found", offline.getErrorMessage(context));

		// Restores the saved network info before the same registration is retried.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// the email was never sent: it is still free
		assertFalse(new MinyanRequest(context, api + "register", params).execute().hasError());

		// a reply that is not JSON (the server's icon image)
		MinyanResponse unreadable = new MinyanRequest(context, api.replace("api/", "icons/icon.png"), params).execute();
		// The URL replaces "api/" with an image path, so the body cannot be parsed as JSON.
		assertTrue(unreadable.hasError());
		assertNull(unreadable.getData());
	}
}
