package com.zenrirex.app;

import android.os.Bundle;

/**
 * Implemented by the activity; fragments and the tab switcher cast it to this type to change what
 * a container shows.
 */
public interface FragmentHost {

	/**
	 * Shows a new fragment with specific transition options.
	 * @param containerId The id of the view that should host this fragment.
	 * @param fragmentType The type of fragment to be added.
	 * @param args The arguments for the fragment that will be instantiated.
	 * @param options The specific fragment transition options that are desired.
	 */
    void showFragment(int containerId, Class<?> fragmentType, Bundle args, TransitionOptions options);

	/**
	 * This method is analog to {@link #showFragment(int, Class, Bundle, TransitionOptions)} but works with
	 * an already created fragment instance instead of a fragment type.
	 */
	void showFragment(int containerId, BaseTabFragment fragment, TransitionOptions options);
    
    /**
     * Returns the fragment currently shown in the given container, or null if there is none.
     */
    BaseTabFragment getFragment(int containerId);
    
}
