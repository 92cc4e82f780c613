package com.zenrirex.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.zenrirex.util.ConnectivityUtils;

/**
 * Switches the fragment shown in one container between tabs, keeping records of earlier tab
 * fragments so they can be resumed according to the resume mode.
 */
public class TabSwitcher extends FragmentHolder {
	private ResumeMode resumeMode;
	private SparseArray<RBFragmentRecord> tabRecords;
	private Integer currentTab;
	private SparseArray<String> tabTags;
	private int containerId;

	public TabSwitcher(Activity host, Bundle savedState, int containerId,
			ResumeMode resumeMode) {
		super(host, savedState);

		if (savedState != null) {
			// -1 marks "no tab" in the saved state; it becomes null just below.
			currentTab = savedState.getInt("STATE_KEY_mCurrentTab", -1);
			tabRecords = savedState
					.getSparseParcelableArray("STATE_KEY_mTabRecords");
		}

		if (currentTab != null && currentTab == -1)
			currentTab = null;
		if (tabRecords == null)
			tabRecords = new SparseArray<>();
		if (tabTags == null)
			tabTags = new SparseArray<>();

		this.containerId = containerId;
		this.resumeMode = resumeMode;
	}

	@Override
	public void saveState(Bundle state) {
		super.saveState(state);
		if (currentTab != null)
			state.putInt("STATE_KEY_mCurrentTab", currentTab);
		if (tabRecords != null)
			state.putSparseParcelableArray("STATE_KEY_mTabRecords", tabRecords);
	}

	public Integer getCurrentTab() {
		return currentTab;
	}

	/**
	 * Changes the active tab to the one represented by the specified identifier.
	 * If a fragment for this identifier has been previously displayed, it will be resumed depending on the currently specified {@link ResumeMode}.
	 * Otherwise it instantiates the specified fragment by its type and creates a {@link BaseTabFragment} representing it.
	 * @param identifier A unique integer identifying the tab to be displayed.
	 * @param fragmentType A Class that represents a {@link BaseTabFragment fragment} to display for this tab.
	 * @param args An optional Bundle that is passed on to the specified fragment.
	 */
	public void selectTab(int identifier, Class<?> fragmentType, Bundle args) {
		selectTab(identifier, fragmentType, args, false);
	}

	/**
	 * Variation of {@link #selectTab(int, Class, Bundle)} that takes an additional boolean which specifies if the fragment should be recreated instead of resumed.
	 */
	public void selectTab(int identifier, Class<?> fragmentType, Bundle args,
			boolean forceNew) {
		// -1 is reserved as the "no current tab" marker in saved state, so it can't be a tab key.
		if (identifier == -1)
			throw new IllegalArgumentException(
					"Tab key must not be -1");

		// The fragment type is remembered per tab so RESUME_START_ONLY can later check the shown
		// fragment is still the tab's start fragment.
		tabTags.put(identifier, fragmentType.getName());

		Integer lastTab = this.currentTab;
		this.currentTab = identifier;
		RBFragmentRecord currentRecord = tabRecords.get(identifier);

		// Whether a stored fragment of the selected tab may be shown again instead of a new one.
		boolean recreate = true;

		boolean pausePrevious = lastTab != null;

		if (pausePrevious) {
			// Reselecting the current tab never shows a stored fragment.
			if (lastTab.equals(this.currentTab))
				recreate = false;
			else {
				// The container's current fragment belongs to the previous tab; it is only
				// recorded when the mode allows resuming it.
				BaseTabFragment frag = ((FragmentHost) activity).getFragment(containerId);

				// Keep the previous tab's fragment so that it can be resumed later.
				if (frag != null && (
						(resumeMode == ResumeMode.RESUME) ||
						(resumeMode == ResumeMode.RESUME_START_ONLY && ConnectivityUtils.areEqual(
								tabTags.get(lastTab), frag.getClass().getName()))))
					tabRecords.put(lastTab, new RBFragmentRecord(frag, frag.getFragmentManager()));
			}
		}

		if (resumeMode == ResumeMode.DONT_RESUME || forceNew)
			recreate = false;

		BaseTabFragment fragment = null;
		// A stored record is consumed here: it is released and its slot cleared, so each stored
		// fragment is reused at most once.
		if (currentRecord != null) {
			fragment = currentRecord.getFragment();
			currentRecord.release();
			tabRecords.put(identifier, null);
			
			// In RESUME_START_ONLY only the tab's own start fragment, with no back record, may be
			// shown again.
			if (resumeMode == ResumeMode.RESUME_START_ONLY && (!fragment.getClass().equals(fragmentType) || fragment.getTabTag() != null)) recreate = false;
			
			// A stored fragment that won't be reused is torn down with its own transaction.
			if (!recreate) fragment.detachFrom(null, null);
		}

		// Tab switches never go on the back stack and always fade.
		TransitionOptions options = new TransitionOptions().setAddToBackStack(false).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if (recreate && fragment != null)
			((FragmentHost) activity).showFragment(containerId, fragment, options);
		else
			((FragmentHost) activity).showFragment(containerId, fragmentType, args, options);
	}
}
