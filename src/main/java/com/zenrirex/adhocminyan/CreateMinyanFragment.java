/*
 * Shows the start screen for creating a minyan. A single CreateMinyanClickListener serves both the
 * create button and the clap image, so tapping either one opens the time selection.
 */
package com.zenrirex.adhocminyan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrirex.app.ReadyInfo;
import com.zenrirex.widget.AutoButton;

public class CreateMinyanFragment extends BaseMinyanFragment {
	private AutoButton createButton;
	private ImageView clapImage;

	@Override
	public String getTitle(Context ctx) {
		return ctx.getString(R.string.create_minyan);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent,
	                       Bundle state) {
		return inflater.inflate(R.layout.fragment_create_minyan, parent, false);
	}

	@Override
	public void onContentReady(Bundle state, ReadyInfo info) {
		super.onContentReady(state, info);

		createButton = findView(R.id.btn_createMinyan);
		clapImage = findView(R.id.iv_clap);

		// Both views share one listener, which tells them apart by view id.
		CreateMinyanClickListener onCreateMinyan = new CreateMinyanClickListener(this);
		createButton.setOnClickListener(onCreateMinyan);
		clapImage.setOnClickListener(onCreateMinyan);
	}
}
