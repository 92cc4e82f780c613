package com.zenrirex.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Activity that shows BaseTabFragments in its containers, sends back presses to the shown
 * fragment and hands its life events on to its FragmentHolders.
 */
public class BaseActivity extends FragmentActivity implements FragmentHost {
	final ArrayList<FragmentHolder> holders = new ArrayList<>();
	// The container of the last fragment shown; back presses go to its fragment.
	private int containerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the container that gets back presses; without it a recreated activity would
		// look in container 0.
		if (savedInstanceState != null) containerId = savedInstanceState.getInt("STATE_KEY_CONTAINER");
	}

	@Override
	public void showFragment(int containerId, Class<?> fragmentType, Bundle args, TransitionOptions options) {
		// fragmentType must be a BaseTabFragment, or the cast throws.
		showFragment(containerId, (BaseTabFragment) Fragment.instantiate(this, fragmentType.getName(), args), options);
	}

	/**
	 * Added to the back stack, the new fragment gets a back record of the current one, which is
	 * only detached; otherwise the current fragment and its chain of back fragments are taken
	 * down. A detached fragment that is shown again is attached.
	 */
	@Override
	public void showFragment(int containerId, BaseTabFragment fragment, TransitionOptions options) {
		this.containerId = containerId;
		// A fragment manager passed in the options, such as a child one, wins over the activity's.
		FragmentManager fm = options.getFragmentManager() != null ? options.getFragmentManager() : getSupportFragmentManager();
		BaseTabFragment current = (BaseTabFragment) fm.findFragmentById(containerId);
		// A back record read from saved state finds no fragment; the current fragment's back
		// tag names it.
		if (fragment == null) fragment = (BaseTabFragment) fm.findFragmentByTag(current.getTabTag());

		FragmentTransaction ft = fm.beginTransaction();
		if (options.getEnterAnim() != null) ft.setCustomAnimations(options.getEnterAnim(), options.getExitAnim());
		else ft.setTransition(options.getTransition());

		if (current != null) {
			if (options.isAddToBackStack()) {
				// Making the record registers it with current, so a later teardown only detaches
				// current instead of removing it.
				fragment.setBackRecord(new RBFragmentRecord(current, fm));
				ft.detach(current);
			} else {
				current.detachFrom(ft, fragment);
			}
		}

		fragment.setContainerId(containerId);
		// A fragment without a tag gets a random one, so every fragment this adds carries the tag
		// an RBFragmentRecord keeps.
		if (fragment.isDetached()) ft.attach(fragment);
		else ft.add(containerId, fragment, fragment.getTag() != null ? fragment.getTag() : UUID.randomUUID().toString());
		// State loss is allowed because replies from the server can arrive after the state was
		// saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public BaseTabFragment getFragment(int containerId) {
		return (BaseTabFragment) getSupportFragmentManager().findFragmentById(containerId);
	}

	/**
	 * Drops the back fragments of the fragment shown last.
	 */
	public void clearBackStack() {
		BaseTabFragment fragment = getFragment(containerId);
		if (fragment != null) fragment.setBackRecord(null);
	}

	@Override
	public void onBackPressed() {
		BaseTabFragment fragment = getFragment(containerId);
		// When goBack returns false the activity handles the press itself, which by default
		// finishes it.
		if (fragment == null || !fragment.goBack()) super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Holders start after the activity and stop before it, so they only run while it is
		// started.
		for (FragmentHolder holder : holders) holder.onStart();
	}

	@Override
	protected void onStop() {
		for (FragmentHolder holder : holders) holder.onStop();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (FragmentHolder holder : holders) holder.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (FragmentHolder holder : holders) holder.saveState(outState);
		// Read back in onCreate.
		outState.putInt("STATE_KEY_CONTAINER", containerId);
	}
}
