package com.zenrirex.app;

/**
 * How a tab switch treats fragments that were shown for a tab before.
 */
public enum ResumeMode {
	/**
	 * Existing fragments will always be resumed if available.
	 */
	RESUME,

	/**
	 * Resume mode for tab fragments, but each tab fragment must be the base of its stack.
	 */
	RESUME_START_ONLY,

	/**
	 * Recreate all fragments anew every time they are destroyed and then callled up again. No resumption.
	 */
	DONT_RESUME
}
