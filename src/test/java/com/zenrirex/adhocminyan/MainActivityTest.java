/*
 * Launches MainActivity with nothing stored and checks its first screen, then clicks a row of the
 * left drawer and checks that the center container and the title follow that row.
 */
package com.zenrirex.adhocminyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class MainActivityTest extends AppHarness {

	@Test
	public void startsLoggedOutOnSignIn() {
		MainActivity activity = launch();
		assertTrue(activity.getFragment(R.id.container_center) instanceof SignInFragment);
		assertEquals("Sign In", activity.getTitle().toString());
		assertTrue(visibleTexts(activity).contains("Log in with Facebook"));
	}

	@Test
	public void drawerItemShowsItsScreen() {
		MainActivity activity = launch();
		ListView drawer = activity.findViewById(R.id.left_drawer);
		// Row 1 opens the nearby list. The fragment swap is checked only after idle() has run.
		drawer.performItemClick(null, 1, 1);
		idle();
		assertTrue(activity.getFragment(R.id.container_center) instanceof MinyanListFragment);
		assertEquals(activity.getString(R.string.nearby_minyanim), activity.getTitle().toString());
	}
}
