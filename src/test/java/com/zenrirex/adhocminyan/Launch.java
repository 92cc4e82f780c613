package com.zenrirex.adhocminyan;

import org.junit.Test;

/**
 * The README's start command: opens MainActivity as a user would, against the stand-in server, writes
 * target/first-screen.png and prints the screen's texts. Not a test: its name keeps it out of the test run.
 */
public class Launch extends AppHarness {
	/**
	 * Asserts nothing. The printed URL and texts are for a person reading the console.
	 */
	@Test
	public void run() throws Exception {
		MainActivity activity = launch();
		screenshot(activity, "target/first-screen.png");
		System.out.println("Stand-in server: " + server.url());
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Screen texts: " + visibleTexts(activity));
		System.out.println("Picture of the first screen: target/first-screen.png");
	}
}
