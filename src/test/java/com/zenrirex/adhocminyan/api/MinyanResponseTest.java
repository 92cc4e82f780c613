package com.zenrirex.adhocminyan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenrirex.adhocminyan.AppHarness;
import com.zenrirex.api.RequestParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/**
 * Runs against the server named by the minyan.api.url system property.
 */
public class MinyanResponseTest extends AppHarness {

	@Test
	public void serverErrorsAndFailedCallsAreErrors() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the server's "Invalid token" is shown as a request to log in
		MinyanResponse noToken = new MinyanRequest(context, System.getProperty("minyan.api.url") + "get_user_info", new RequestParams()).execute();
		assertTrue(noToken.hasError());
		assertEquals("You must be logged in to use this feature.", noToken.getErrorMessage(context));

		// a refused connection leaves an empty body, which parses; the failed call still counts
		int closedPort;
		// Port 0 takes a free port; closing the socket at once leaves that port refusing the
		// request below.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		MinyanResponse refused = new MinyanRequest(context, "http://127.0.0.1:" + closedPort + "/api/login", new RequestParams()).execute();
		assertTrue(refused.hasError());
	}
}
