/*
 * Shows one minyan: time, address, directions, confirmation counts with images, RSVP buttons, a
 * map with a marker, and a list of the requester followed by the attendees. minyanInfo is shared
 * state: the arguments seed it, and MinyanDetailsLoadCallback (periodic ticks) and
 * MinyanRefreshCallback (after an RSVP) replace it and call updateViews. The handler exists
 * between onContentReady or onResume and onPause, and it carries the map runnables, so map setup
 * and marker updates are posted only while it exists.
 */
package com.zenrirex.adhocminyan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.app.ReadyInfo;
import com.zenrirex.util.DateFormats;
import com.zenrirex.util.UiUtils;
import com.zenrirex.widget.AutoButton;
import com.zenrirex.widget.StrictScrollListView;

import java.util.Calendar;

public class MinyanDetailsFragment extends PeriodicRefreshFragment {

	/** the minyan shown, taken from the arguments if not set yet */
	MinyanInfo minyanInfo;

	/**
	 * Map child fragment in layout_mapContainer; after view recreation it is found again through
	 * the child fragment manager rather than rebuilt.
	 */
	SupportMapFragment mapFragment;
	
	/** general use handler */
	Handler handler;
	
	/* views */
	private TextView timeText, waitingText, confirmedPresentText, address1Text, address2Text, 
			directionsText, landmarksText; 
	
	private ImageView confirmedClapImage, presentClapImage, clapImage;
	
	/**
	 * Companion count label, written by MinyanDetailsClickListener.
	 */
	TextView withMeText;
	
	private Button minusButton, plusButton; 
	private AutoButton willBeThereSubmitButton, cantMakeItButton, 
					imHereButton, downloadSiddurButton, navigateButton, 
					chatButton;		
	
	private ProgressBar progressBar;
	
	/**
	 * Package-visible so RestoreListStateTask can restore its scroll position.
	 */
	StrictScrollListView listView;
	
	/**
	 * Kept when the fragment instance outlives its view; onContentReady then reattaches it and
	 * hides the progress bar without waiting for a reload.
	 */
	private UserListAdapter adapter;
	
	private FrameLayout mapContainer;
	
	private LinearLayout buttonsLayout, willBeThereLayout;
	
	
	
	//===============================================================
	// Api
	//===============================================================

	@Override 
	public String getTitle(Context c) { 
		return c.getString(R.string.scheduled_minyan); 
	}

	
	@Override 
	public View createView(LayoutInflater i, ViewGroup c, Bundle bundle) {
		return i.inflate(R.layout.fragment_minyan_details, c, false);
	}

	@Override 
	public void onContentReady(Bundle bundle, ReadyInfo info) {
		super.onContentReady(bundle, info);
		
		// find views
		listView = findView(R.id.listView1);
		progressBar = findView(R.id.progress_list);
		buttonsLayout = findView(R.id.layout_buttons);
		willBeThereLayout = findView(R.id.layout_will_be_there);
		withMeText = findView(R.id.tv_withMe);
		minusButton = findView(R.id.btn_minus);
		plusButton = findView(R.id.btn_plus);
		willBeThereSubmitButton = findView(R.id.btn_willBeThere_submit);
		cantMakeItButton = findView(R.id.btn_cantMakeIt);
		imHereButton = findView(R.id.btn_imHere);
		
		// header view
		View header = LayoutInflater.from(activity).inflate(
				R.layout.fragment_minyan_details_header, listView, false);
		// Added as a non-selectable header so the details scroll with the attendee list; it goes
		// in before any adapter is set, as ListView expects.
		listView.addHeaderView(header, null, false);
		timeText = findView(R.id.tv_time);
		waitingText = findView(R.id.tv_waiting);
		confirmedPresentText = findView(R.id.tv_confirmed_present);
		downloadSiddurButton = findView(R.id.btn_download_siddur);
		address1Text = findView(R.id.tv_address1);
		address2Text = findView(R.id.tv_address2);
		mapContainer = findView(R.id.layout_mapContainer);
		directionsText = findView(R.id.tv_directions);
		landmarksText = findView(R.id.tv_landmarks);
		navigateButton = findView(R.id.btn_navigate);
		confirmedClapImage = findView(R.id.iv_clap_confirmed);
		presentClapImage = findView(R.id.iv_clap_present);
		clapImage = findView(R.id.iv_clap);
		chatButton = findView(R.id.btn_chat);
		
		// initialize button click listener
		MinyanDetailsClickListener buttonClickListener = new MinyanDetailsClickListener(this);
		cantMakeItButton.setOnClickListener(buttonClickListener);
		willBeThereSubmitButton.setOnClickListener(buttonClickListener);
		plusButton.setOnClickListener(buttonClickListener);
		minusButton.setOnClickListener(buttonClickListener);
		imHereButton.setOnClickListener(buttonClickListener);
		navigateButton.setOnClickListener(buttonClickListener);
		chatButton.setOnClickListener(buttonClickListener);
		downloadSiddurButton.setOnClickListener(buttonClickListener);
		
		
		
		// set up runnable handler
		handler = new Handler();
		
		// get parceled info
		if (minyanInfo == null) { 
			// Read from the arguments only when unset, so a minyan already replaced by a refresh
			// callback is not overwritten by the older argument copy when the view is rebuilt.
			minyanInfo = getArguments().getParcelable("ARG_KEY_MINYAN_INFO");
		}
		
		// update those views
		updateViews();
		
		// update map
		if (bundle == null) { 
			// With no saved state a new map is built; on recreation the existing map child
			// fragment is reused, and a new one is built only if none is found.
			setupMap();
		} 
		else { 
			if (mapFragment == null) { 
				mapFragment = (SupportMapFragment)
						getChildFragmentManager().findFragmentById(R.id.layout_mapContainer);
				if (mapFragment == null) { 
					setupMap();
				} 
				else { 
					// A reused map skips MapReadyRunnable, so only the marker is posted again.
					postMarkerUpdate();
				}
			}
		}
				
		if (adapter != null) { 
			listView.setAdapter(adapter);
			progressBar.setVisibility(View.GONE);
		}
		
		if (bundle != null) { 
			// Deferred through the list's message queue so the saved position is applied after the
			// adapter set up in updateViews and below.
			listView.post(new RestoreListStateTask(this, bundle));
		}
		
		// see if we should switch to chat immediately
		if (getArguments().getBoolean("ARG_KEY_GO_TO_CHAT")) { 
			// Clearing the flag first means coming back to this fragment does not jump to chat
			// again.
			getArguments().putBoolean("ARG_KEY_GO_TO_CHAT", false);
			openChat();
		}
	}	
	
	@Override 
	public void onSaveInstanceState(Bundle bundle) { 
		super.onSaveInstanceState(bundle);
		if (listView != null && bundle != null) { 
			// The position is stored under the list's view id, the key RestoreListStateTask reads.
			UiUtils.saveScrollPosition(listView, listView.getId(), bundle);
		}
	}
	
	@Override 
	public void onResume() { 
		super.onResume();
		if (handler == null) { 
			// Recreated here because onPause discards the handler together with its pending map
			// runnables.
			handler = new Handler();
		}
	}
	
	@Override 
	public void onPause() {
		if (handler != null) { 
			// Dropping every callback stops the 10 ms map polling and pending marker posts while
			// paused; the null makes setupMap and postMarkerUpdate skip posting.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onPause();
	}
	
	@Override 
	protected void tick() { 
		// Each tick fetches this minyan by id again; MinyanDetailsLoadCallback replaces minyanInfo
		// and redraws.
		MinyanApi.getMinyan(activity, minyanInfo.id, new MinyanDetailsLoadCallback(this));
	}
	
	//===============================================================
	// Methods
	//===============================================================
	
	final void updateViews() { 
		// A throwaway bundle carries the current scroll position across the rebuild, so a refresh
		// does not jump the list to the top.
		Bundle bundle = new Bundle();
		UiUtils.saveScrollPosition(listView, listView.getId(), bundle);
		
		timeText.setText(DateFormats.shortTimeFormat.format(minyanInfo.time));
		
		if(minyanInfo.hasPlace()) {
			address1Text.setText(minyanInfo.placeName);
			address2Text.setText(minyanInfo.placeAddress);
		} else {
			address1Text.setText(minyanInfo.getAddressLine1());
			address2Text.setText(minyanInfo.getAddressLine2());
		}
		
		// Null, empty or whitespace-only directions hide the row instead of leaving a blank line.
		if (minyanInfo.directions != null && minyanInfo.directions.trim().length() > 0) { 
			directionsText.setText(minyanInfo.directions);
			directionsText.setVisibility(View.VISIBLE);
		} else { 
			directionsText.setVisibility(View.GONE);
		}
		
		if (minyanInfo.landmarks != null && minyanInfo.landmarks.trim().length() > 0) { 
			landmarksText.setText(minyanInfo.landmarks);
			landmarksText.setVisibility(View.VISIBLE);
		} else { 
			landmarksText.setVisibility(View.GONE);
		}
		
		// consider this a past minyan if it started more than 30 minutes ago
		Calendar past = Calendar.getInstance();
		// Example: at 10:00 the cutoff is 9:30, so a minyan set for 9:29 is past and gets no RSVP
		// buttons, while one at 9:31 still gets them.
		past.add(Calendar.MINUTE, -30);
		Calendar minyanCal = Calendar.getInstance();		
		minyanCal.setTime(minyanInfo.time);
		final boolean pastMinyan = minyanCal.before(past);
		
		// Cancelled or past hides all buttons; a present user can only cancel; a confirmed user
		// can check in or cancel; anyone else gets the will-be-there form.
		if (minyanInfo.cancelled < 1 && !pastMinyan) { 
			if (minyanInfo.userPresent >= 1) { 
				buttonsLayout.setVisibility(View.VISIBLE);
				willBeThereLayout.setVisibility(View.GONE);
				imHereButton.setVisibility(View.GONE);
				cantMakeItButton.setVisibility(View.VISIBLE);
			} else if (minyanInfo.userConfirmed >= 1) { 
				buttonsLayout.setVisibility(View.VISIBLE);
				willBeThereLayout.setVisibility(View.GONE);
				imHereButton.setVisibility(View.VISIBLE);
				cantMakeItButton.setVisibility(View.VISIBLE);
				// A count above one means the user brought others, so the plural label is used.
				if (minyanInfo.userConfirmed > 1) { 
					imHereButton.setText(R.string.we_re_here);
				} else { 
					imHereButton.setText(R.string.i_m_here);
				}
			} else { 
				buttonsLayout.setVisibility(View.VISIBLE);
				willBeThereLayout.setVisibility(View.VISIBLE);
				imHereButton.setVisibility(View.GONE);
				cantMakeItButton.setVisibility(View.GONE);
			}
		} else { 
			buttonsLayout.setVisibility(View.GONE); 
			willBeThereLayout.setVisibility(View.GONE);
			imHereButton.setVisibility(View.GONE);
			cantMakeItButton.setVisibility(View.GONE);
		}
			
		// these two will be used below
		int confirmed = minyanInfo.confirmedCount;
		int present = minyanInfo.presentCount;
					
		// wait for minyan text
		if (confirmed >= 10) { 
			waitingText.setText(R.string.minyan_confirmed);
		} else { 
			waitingText.setText(R.string.waiting_for_minyan);
		}
		
		// update confirmed/present text
		confirmedPresentText.setText(String.format("%d confirmed %d present", 
					confirmed, present));
		
		// Counts are capped at 10 to match drawables named confirm_N and present_N; 14 confirmed
		// and 3 present pick confirm_10 and present_3.
		confirmed = Math.min(10, confirmed); 
		present = Math.min(10, present);
		
		String resName  = "confirm_" + confirmed; 
		// The drawable id is resolved by name at runtime within the app's own package.
		confirmedClapImage.setImageResource(activity.getResources().getIdentifier(
				resName, "drawable", activity.getPackageName()));
		
		resName  = "present_" + present; 
		presentClapImage.setImageResource(activity.getResources().getIdentifier(
				resName, "drawable", activity.getPackageName()));
		
		if (adapter == null) {
			// The adapter reads minyanInfo through the fragment, so after minyanInfo is replaced,
			// invalidating the existing adapter is enough.
			adapter = new UserListAdapter(this);
			listView.setAdapter(adapter);
		} else { 
			// A recreated list can lack the surviving adapter, so it is reattached before
			// invalidation.
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetInvalidated();
		}
		
		// show download siddur if needed
		if (minyanInfo.siddurAvailable) { 
			downloadSiddurButton.setVisibility(View.GONE);
		} else { 
			downloadSiddurButton.setVisibility(View.VISIBLE);
		}
		UiUtils.restoreScrollPosition(listView, listView.getId(), bundle);	
	}
	
	/** 
	 * sets up the google map
	 */
	private void setupMap() { 
		
		// The coordinates are captured here and go to MapReadyRunnable, whose camera listener
		// centres on them.
		final double latitude = minyanInfo.latitude;
		final double longitude = minyanInfo.longitude;
		
		mapFragment = SupportMapFragment.newInstance();
		// The map is placed as a child fragment under the same container id used to find it after
		// recreation.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.layout_mapContainer, mapFragment)
				.commit();
		
		if (handler != null) { 
			// Skipped while paused, since there is no handler to poll on.
			handler.post(new MapReadyRunnable(this, latitude, longitude));
		}
	}

	void submitRsvp(int confirmed, int present) { 
		// Progress stays up until MinyanRefreshCallback hides it, whether the post succeeds or
		// fails.
		activity.showProgress();
		MinyanApi.postAttendance(activity, minyanInfo.id, confirmed, present, 
				new MinyanRefreshCallback(this));
	}

	/** update map marker if available */
	public void postMarkerUpdate() {
		if (handler != null) { 
			// Posting lets AddMarkerRunnable keep retrying until the map is ready instead of
			// drawing at once.
			handler.post(new AddMarkerRunnable(this));
		}
	}
	
	final void openChat() { 
		Bundle b = new Bundle();
		// Chat receives the minyan under the same argument key this fragment reads.
		b.putParcelable("ARG_KEY_MINYAN_INFO", minyanInfo);
		navigateTo(ChatFragment.class, b);
	}
}
