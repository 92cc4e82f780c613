package com.zenrirex.adhocminyan;

/**
 * Adding a nusach means adding its code here and its label to R.array.nusach at the same position.
 */
public class Constants {

	/**
	 * Nusach codes in the order of R.array.nusach, so a spinner position indexes them.
	 */
	public static final String[] NUSACH_KEYS = { "ashkenaz", "sefard", "edot_hamizrach", "chabad" };
}
