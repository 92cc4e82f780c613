/*
 * Adapts DrawerHolder for MainActivity: the constructor passes every drawer argument up to the
 * base class, and the drawer indicator follows the activity's isDrawerEnabled.
 */
package com.zenrirex.adhocminyan;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import com.zenrirex.app.BaseActivity;
import com.zenrirex.app.DrawerHolder;

class DrawerToggle extends DrawerHolder {
	final MainActivity activity;

	DrawerToggle(MainActivity activity, BaseActivity baseActivity, Bundle savedInstanceState, DrawerLayout drawerLayout, int drawerIconRes, int openDrawerRes,
			int closeDrawerRes) {
		super(baseActivity, savedInstanceState, drawerLayout, drawerIconRes, openDrawerRes, closeDrawerRes);
		

		this.activity = activity;
	}

	@Override
	protected boolean isDrawerIndicatorEnabled() {
		// Asked on each check rather than cached, so a change in the activity takes effect the
		// next time the base class checks.
		return activity.isDrawerEnabled();
	}
}
