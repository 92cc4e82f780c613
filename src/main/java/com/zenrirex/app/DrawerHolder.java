package com.zenrirex.app;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

/**
 * Holder of an activity's navigation drawer and its action-bar toggle. The home button opens the
 * drawer while the drawer indicator is shown and goes back otherwise.
 */
public class DrawerHolder extends FragmentHolder {
	protected final BaseActivity activity;
	final AppDrawerToggle drawerToggle;
	protected DrawerListener drawerListener;
	private final DrawerLayout drawerLayout;

	public DrawerHolder(BaseActivity activity, Bundle savedState, DrawerLayout drawerLayout, int drawerIconRes, int openRes, int closeRes) {
		super(activity, savedState);
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		drawerToggle = new AppDrawerToggle(this, activity, drawerLayout, drawerIconRes, openRes, closeRes);
		// The toggle hears the drawer's slides, opens and closes through this listener.
		drawerLayout.setDrawerListener(drawerToggle);
		// There is no action bar before Honeycomb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			activity.getActionBar().setDisplayHomeAsUpEnabled(true);
			activity.getActionBar().setHomeButtonEnabled(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Brings the indicator in line with the drawer each time the activity starts again.
		syncState();
	}

	/**
	 * Shows the drawer indicator while the drawer is open or isDrawerIndicatorEnabled allows it,
	 * the Up arrow otherwise.
	 */
	public void syncState() {
		drawerToggle.setDrawerIndicatorEnabled(drawerLayout.isDrawerOpen(GravityCompat.START) || isDrawerIndicatorEnabled());
		drawerToggle.syncState();
	}

	/**
	 * Subclasses return false to show the Up arrow while the drawer is closed.
	 */
	protected boolean isDrawerIndicatorEnabled() {
		//Override if desired
		return true;
	}

	/**
	 * Handles the home button: the toggle takes it while the indicator is shown, else it is a
	 * back press. Returns false for every other item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home reaches the back press only when the toggle declined it, that is while the Up arrow
		// is shown.
		if (drawerToggle.onOptionsItemSelected(item)) return true;
		if (item.getItemId() != android.R.id.home) return false;
		activity.onBackPressed();
		return true;
	}
}
