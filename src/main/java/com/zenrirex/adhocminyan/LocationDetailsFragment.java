/*
 * Collects the details for joining or creating a minyan at the time and place given in the
 * fragment arguments. onContentReady reads the MinyanInfo, shows its time, and shows either the
 * known place or blank address fields. It then asks the server how many people are nearby, and
 * MinyanCountCallback stores that count in areaCount. submitOrWarn decides the outcome: too few
 * people opens a share prompt, a known place is posted directly, and a typed address goes through
 * CreateMinyanTask.
 */
package com.zenrirex.adhocminyan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrirex.util.DateFormats;
import com.zenrirex.util.UiUtils;
import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.app.ReadyInfo;
import com.zenrirex.widget.AutoButton;

public class LocationDetailsFragment extends BaseMinyanFragment {
	private ImageView leftRibbon;
	private ImageView rightRibbon;
	private LinearLayout contentLayout;
	private TextView timeText;
	private LinearLayout headerLayout;
	private TableRow placeRow;
	private ImageView placeIcon;
	private TextView placeName;
	private TextView placeAddress;
	private TableRow addressRow;
	private EditText addressInput;
	private TableRow aptRow;
	private EditText aptInput;
	private TableRow cityRow;
	private EditText cityInput;
	private TableRow stateRow;
	private EditText stateInput;
	/**
	 * Package-private so MinyanCountCallback can write the count label.
	 */
	TextView peopleCountText;
	TextView withMeText;
	private Button minusButton;
	private Button plusButton;
	private EditText landmarksInput;
	private EditText directionsInput;
	private Spinner nusachSpinner;
	private AutoButton cancelButton;
	private AutoButton submitButton;

	/**
	 * Read from the arguments in onContentReady; the methods below assume it is set.
	 */
	MinyanInfo minyanInfo;
	/**
	 * Nearby people count. It is 0 until MinyanCountCallback runs and is reset to 0 there on a
	 * failed response.
	 */
	int areaCount;

	@Override
	public String getTitle(Context ctx) {
		return ctx.getString(R.string.minyan_details);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent,
	                       Bundle state) {
		return inflater.inflate(R.layout.fragment_location_details, parent,
				false);
	}

	@Override
	public void onContentReady(Bundle state, ReadyInfo info) {
		super.onContentReady(state, info);

		leftRibbon = findView(R.id.iv_leftRibbonBottom);
		rightRibbon = findView(R.id.iv_rightRibbonBottom);
		contentLayout = findView(R.id.layout_content);
		timeText = findView(R.id.tv_time);
		headerLayout = findView(R.id.layout_header);
		placeRow = findView(R.id.tblRow_place);
		placeIcon = findView(R.id.iv_placeicon);
		placeName = findView(R.id.tv_placename);
		placeAddress = findView(R.id.tv_placeaddress);
		addressRow = findView(R.id.tblRow_address);
		addressInput = findView(R.id.et_address);
		aptRow = findView(R.id.tblRow_aptsuite);
		aptInput = findView(R.id.et_aptsuite);
		cityRow = findView(R.id.tblRow_city);
		cityInput = findView(R.id.et_city);
		stateRow = findView(R.id.tblRow_state);
		stateInput = findView(R.id.et_state);
		peopleCountText = findView(R.id.tv_numPeople);
		withMeText = findView(R.id.tv_withMe);
		minusButton = findView(R.id.btn_minus);
		plusButton = findView(R.id.btn_plus);
		landmarksInput = findView(R.id.et_landmarks);
		directionsInput = findView(R.id.et_directions);
		nusachSpinner = findView(R.id.spinner_nusach);
		cancelButton = findView(R.id.btn_cancel);
		submitButton = findView(R.id.btn_submit);

		LocationDetailsClickListener onClick = new LocationDetailsClickListener(this);
		submitButton.setOnClickListener(onClick);
		cancelButton.setOnClickListener(onClick);
		plusButton.setOnClickListener(onClick);
		minusButton.setOnClickListener(onClick);


		// Spinner positions follow R.array.nusach, and the submit methods map them to NUSACH_KEYS
		// by index.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				activity,
				android.R.layout.simple_dropdown_item_1line,
				activity.getResources().getStringArray(R.array.nusach));

		nusachSpinner.setAdapter(adapter);

		// The caller must put a MinyanInfo in the arguments under this key, since the lines after
		// dereference it.
		minyanInfo = getArguments().getParcelable(
				"ARG_KEY_MINYAN_INFO");

		timeText.setText(DateFormats.shortTimeFormat.format(minyanInfo.time));

		// A known place shows its name, address and icon and hides the four address rows;
		// otherwise only the address rows show.
		if (minyanInfo.hasPlace()) {
			placeRow.setVisibility(View.VISIBLE);
			addressRow.setVisibility(View.GONE);
			aptRow.setVisibility(View.GONE);
			cityRow.setVisibility(View.GONE);
			stateRow.setVisibility(View.GONE);

			placeName.setText(minyanInfo.placeName);
			placeAddress.setText(minyanInfo.placeAddress);
			// Clearing the icon first keeps an earlier image from showing while ImageLoader
			// fetches the new one.
			placeIcon.setImageResource(android.R.color.transparent);
			ImageLoader.getInstance().displayImage(minyanInfo.placeIconUrl, placeIcon);
		} else {
			placeRow.setVisibility(View.GONE);
			addressRow.setVisibility(View.VISIBLE);
			aptRow.setVisibility(View.VISIBLE);
			cityRow.setVisibility(View.VISIBLE);
			stateRow.setVisibility(View.VISIBLE);
		}

		// MinyanCountCallback hides this progress and fills in the count label.
		activity.showProgress();
		MinyanApi.getNumPeople(activity, minyanInfo.latitude,
				minyanInfo.longitude, new MinyanCountCallback(this));

	}

	final void submitOrWarn() {
		// Counts nearby people, those already attending and the user. Example: 6 nearby and 2
		// attending give 9, which warns, while 7 and 2 give 10 and proceed.
		if (areaCount + minyanInfo.attendance + 1 < 10) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.not_enough_people);
			builder.setMessage(R.string.there_are_not_enough_people_in_this_area_to_form_a_minyan_now_please_share_this_app_with_your_friends_);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(R.string.share, new ShareDialogClickListener(this));
			builder.create().show();
		} else if (minyanInfo.hasPlace()) {
			joinExistingMinyan();
		} else {
			submitNewMinyan();
		}
	}

	private void joinExistingMinyan() {

		String landmarks = landmarksInput.getText().toString();
		String directions = directionsInput.getText().toString();
		// The spinner position indexes NUSACH_KEYS, so that array must line up with
		// R.array.nusach.
		String nusach = Constants.NUSACH_KEYS[nusachSpinner.getSelectedItemPosition()];

		activity.showProgress();
		MinyanApi.postMinyan(activity, minyanInfo, landmarks, directions, nusach, 5,
				new JoinMinyanCallback(activity));
	}

	/**
	 * Only the address is required; apt, city, state, landmarks and directions may be empty.
	 */
	private void submitNewMinyan() {
		String address = addressInput.getText().toString();
		String apt = aptInput.getText().toString();
		String city = cityInput.getText().toString();
		String state = stateInput.getText().toString();
		String landmarks = landmarksInput.getText().toString();
		String directions = directionsInput.getText().toString();
		String nusach = Constants.NUSACH_KEYS[nusachSpinner.getSelectedItemPosition()];

		// require at least address
		if (address == null || address.length() == 0) {
			UiUtils.showDialogRes(activity, R.string.error,
					R.string.please_provide_address, android.R.string.ok);
		} else {
			activity.showProgress();
			// The task takes address, city, state, apt in that order, unlike
			// createMinyanWithDetails, which takes apt before city.
			CreateMinyanTask task = new CreateMinyanTask(this,
                    address, city, state, apt, landmarks, directions, nusach);
			task.execute((Void) null);
		}
	}

	/**
	 * Posts a new minyan at a typed address with the same nusach and extras as joinExistingMinyan,
	 * and lets JoinMinyanCallback handle the reply.
	 */
	final void createMinyanWithDetails(String address, String apt,
	                                           String city, String state, String landmarks,
	                                           String directions, String nusach) {

		activity.showProgress();

		MinyanApi.postMinyanWithAddress(activity, minyanInfo, address, apt, city,
                state, landmarks, directions, nusach, 5, new JoinMinyanCallback(activity));

	}


}
