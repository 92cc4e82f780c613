/*
 * Shows the chat for one minyan and refreshes it on the timer inherited from
 * PeriodicRefreshFragment. onContentReady reads the minyan from the fragment arguments, wires the
 * helper listeners to the views and starts the first load. Each tick asks MinyanApi for that
 * minyan's chat and hands the reply to the shared chatCallback. The helper classes reach back into
 * the package-private fields, such as listView, adapter and messageInput, so those fields form the
 * state they share.
 */
package com.zenrirex.adhocminyan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.adhocminyan.types.RBChatItem;
import com.zenrirex.api.ResponseListener;
import com.zenrirex.app.ReadyInfo;
import com.zenrirex.widget.AutoImageButton;
import com.zenrirex.widget.CustomRelativeLayout;

import java.util.ArrayList;

public class ChatFragment extends PeriodicRefreshFragment {

	ListView listView;
	ProgressBar progressBar;
	ChatAdapter adapter;
	private LinearLayout buttonsLayout;
	EditText messageInput;
	AutoImageButton sendButton;
	MinyanInfo minyanInfo;
	ResponseListener<MinyanResponse> chatCallback;
	ArrayList<RBChatItem> items;
	private CustomRelativeLayout sizeLayout;
	boolean ready;

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.chat);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat, container, false);
	}

	@Override
	public void onContentReady(Bundle savedInstanceState, ReadyInfo info) {
		super.onContentReady(savedInstanceState, info);

		// Get UI element references
		listView = findView(R.id.listView1);
		progressBar = findView(R.id.progress_list);
		buttonsLayout = findView(R.id.layout_buttons);
		messageInput = findView(R.id.et_message);
		sendButton = findView(R.id.btn_send);
		sizeLayout = findView(R.id.relativeLayoutSizeChangedListener);

		// setSingleLine keeps Enter from inserting a newline, so the keyboard offers the send
		// action. The later setLines(3) and setHorizontallyScrolling(false) override its one-line
		// display, so the text wraps over three lines.
		messageInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		messageInput.setSingleLine(true);
		messageInput.setLines(3);
		messageInput.setHorizontallyScrolling(false);
		messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);

		// Same argument key the join and open-chat callbacks use when they build the bundle; tick
		// reads minyanInfo.id, so it must be set before the first tick.
		minyanInfo = getArguments().getParcelable("ARG_KEY_MINYAN_INFO");

		sizeLayout.setOnSizeChangedListener(new SizeChangedListener(this));
		listView.setOnItemLongClickListener(new ChatItemLongClickListener(this));
		chatCallback = new ChatLoadCallback(this);
		messageInput.setOnEditorActionListener(new SendOnEnterListener(this));
		sendButton.setOnClickListener(new SendMessageClickListener(this));
		// The first load runs at once, so the user does not wait the 10 s interval before
		// PeriodicRunnable's first tick.
		ready = true;
		tick();
	}

	@Override
	protected void tick() {
		MinyanApi.getChat(activity, minyanInfo.id, chatCallback);
	}

	/**
	 * The lint suppression is needed because the newer ClipboardManager is only reached behind the
	 * SDK check.
	 */
	@SuppressLint("NewApi")
	public void copyToClipboard(Context context, String text) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			// ClipData uses the text as both its label and its content.
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData.newPlainText(text, text);
			clipboard.setPrimaryClip(clip);
		}
	}
}
