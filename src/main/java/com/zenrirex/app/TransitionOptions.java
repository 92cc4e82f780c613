package com.zenrirex.app;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fluent options for one fragment change; by default it is added to the back stack with the open
 * transition.
 */
public class TransitionOptions {
	private boolean addToBackStack = true;
	private int transition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
	private FragmentManager fragmentManager;
	private RBFragmentRecord backRecord;
	/**
	 * Null means no custom animations; both are set together by setAnimations.
	 */
	private Integer enterAnim;
	private Integer exitAnim;

	public TransitionOptions setAddToBackStack(boolean addToBackStack) {
		this.addToBackStack = addToBackStack;
		return this;
	}

	public TransitionOptions setTransition(int transition) {
		this.transition = transition;
		return this;
	}
	
	public TransitionOptions setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
		return this;
	}
	
	public int getTransition() {
		return transition;
	}

	public boolean isAddToBackStack() {
		return addToBackStack;
	}
	
	RBFragmentRecord getRecord() {
		return backRecord;
	}
	
	public FragmentManager getFragmentManager() { return fragmentManager; }
	
	/**
	 * Returns the enter animation's id, or null if no custom animations were set.
	 */
	public Integer getEnterAnim() { return enterAnim; }

	/**
	 * Returns the exit animation's id, or null if no custom animations were set.
	 */
	public Integer getExitAnim() { return exitAnim; }

	/**
	 * Sets custom animations for a fragment transition.
	 * @param enterAnim The enter animation's id.
	 * @param exitAnim The exit animation's id.
	 * @return The current instance.
	 */
	public TransitionOptions setAnimations(int enterAnim, int exitAnim) {
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
		return this;
	}
}
