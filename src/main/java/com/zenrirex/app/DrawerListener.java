/*
 * Callbacks a host can register to learn when a drawer closes or opens.
 */
package com.zenrirex.app;

import android.view.View;

public interface DrawerListener {
    void onDrawerClosed(View drawer);
    void onDrawerOpened(View drawer);
}
