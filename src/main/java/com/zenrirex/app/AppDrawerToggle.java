/*
 * Extends the support library's drawer toggle so that each drawer open or close refreshes the host
 * activity's options menu and is passed on to the host's optional listener. Opening refreshes the
 * menu at once and turns the drawer indicator back on. Closing defers the refresh by posting an
 * InvalidateMenuTask to a Handler.
 */
package com.zenrirex.app;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class AppDrawerToggle extends ActionBarDrawerToggle {
    
    final DrawerHolder host;
    /**
     * Created lazily on the first close, bound to the calling thread's Looper, and reused for
     * later posts.
     */
    private Handler handler;
    
    AppDrawerToggle(DrawerHolder host, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.host = host;
    }
    
    @Override
    public void onDrawerClosed(View view) {
        // The options menu is invalidated on the next pass of the message loop.
        if (handler == null) handler = new Handler();
        handler.post(new InvalidateMenuTask(this));
        // The listener is optional: when it is null the event is only handled here.
        if (host.drawerListener != null) host.drawerListener.onDrawerClosed(view);
    }
    
    @Override
    public void onDrawerOpened(View view) {
        host.drawerToggle.setDrawerIndicatorEnabled(true);
        host.activity.supportInvalidateOptionsMenu();
        if (host.drawerListener != null) host.drawerListener.onDrawerOpened(view);
    }
}
