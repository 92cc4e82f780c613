// Stand-in for the Facebook SDK's LoginButton (not served by any registry): a Button whose click
// signs in at once - a new active Session opened with a fresh access token, whose status
// callbacks are called.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = new Session.Builder(getContext()).build();
				Session.setActiveSession(session);
				session.openForRead();
			}
		});
	}

	/** No login activity is started, so there is no result to send to the fragment. */
	public void setFragment(Fragment fragment) {
	}
}
