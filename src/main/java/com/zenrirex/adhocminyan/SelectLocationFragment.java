/*
 * Lets the user pick a place for a minyan from a map and a list near their position. Once a
 * location is known, showLocation centers the map and starts two searches that both append to the
 * shared locations list. Each append rebuilds the adapter and reposts AddMarkersRunnable to redraw
 * every marker. Map work goes through handler-posted runnables that poll until the map exists, and
 * onPause clears the handler so that pending polls stop. Choosing a place copies it into the
 * MinyanInfo from the arguments and opens the details screen.
 */
package com.zenrirex.adhocminyan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.zenrirex.adhocminyan.api.MinyanService;
import com.zenrirex.adhocminyan.api.VenueSearch;
import com.zenrirex.adhocminyan.types.Place;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.app.ReadyInfo;
import com.zenrirex.util.UiUtils;
import com.zenrirex.widget.AutoButton;

import java.util.ArrayList;

public class SelectLocationFragment extends BaseMinyanFragment
{
   // views
   private FrameLayout mapContainer;
   /**
    * Package-visible so that LocationItemClickListener can read the header count.
    */
   ListView listView;
   ProgressBar progressBar;
   private TextView progressText;
   private LinearLayout buttonsLayout;
   private AutoButton cancelButton, notListedButton;

   LocationListAdapter adapter;
   /**
    * Created in onContentReady or onResume and nulled in onPause. The null checks before posting
    * keep runnables from being queued while paused.
    */
   Handler handler;
   SupportMapFragment mapFragment;
   /**
    * A camera restored from saved state, applied once by InitialCameraListener in place of the
    * device location.
    */
   CameraPosition cameraPosition;
   /**
    * Shared by the adapter, the markers, the info-window listener and both search callbacks. It
    * stays null until loadNearbyLocations installs an empty list.
    */
   ArrayList<Place> locations;
   /**
    * Set by showLocation. When only the view is recreated, onContentReady uses it to redisplay
    * without waiting for a fix again.
    */
   private double[] lastLocation;

   @Override
   public String getTitle(final Context context)
   {
      return context.getString(R.string.select_location);
   }

   @Override
   public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.fragment_select_location, container, false);
   }

   @Override
   public void onContentReady(final Bundle savedInstanceState, final ReadyInfo info)
   {
      super.onContentReady(savedInstanceState, info);

      mapContainer = findView(R.id.layout_mapContainer);
      listView = findView(R.id.listView1);
      progressBar = findView(R.id.progress_list);
      progressText = findView(R.id.tv_progress);

      buttonsLayout = findView(R.id.layout_buttons);
      cancelButton = findView(R.id.btn_cancel);
      notListedButton = findView(R.id.btn_notListed);

      // header
      final View header = LayoutInflater.from(activity).inflate(R.layout.fragment_select_location_header, listView, false);
      // The header is not selectable, and it shifts item positions by one, which
      // LocationItemClickListener corrects.
      listView.addHeaderView(header, null, false);

      final SelectLocationClickListener buttonListener = new SelectLocationClickListener(this);
      cancelButton.setOnClickListener(buttonListener);
      notListedButton.setOnClickListener(buttonListener);

      handler = new Handler();

      // list view
      listView.setOnItemClickListener(new LocationItemClickListener(this));

      // handler was just created, so showLocation can post map work. Places already loaded are
      // redrawn instead of searched again.
      if (lastLocation != null)
      {
         showLocation(lastLocation);
      }

      if (savedInstanceState != null)
      {
         cameraPosition = savedInstanceState.getParcelable("STATE_KEY_CAMERA_POSITION");
         UiUtils.restoreScrollPosition(listView, listView.getId(), savedInstanceState);

         // A surviving fragment instance keeps its mapFragment field, so the lookup runs only when
         // that field is empty.
         if (mapFragment == null)
         {
            // reuse a map fragment restored with the saved state
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.layout_mapContainer);
            if (mapFragment == null)
            {
               addMapFragment();
            }
         }
      }
      else
      {
         addMapFragment();
      }
   }

   @Override
   public void onResume()
   {
      super.onResume();

      // onPause nulls the handler, so it is recreated here on every resume after a pause.
      if (handler == null)
      {
         handler = new Handler();
      }

      // With no cached fix, a location is requested and the waiting text is shown, with the map
      // and the not-listed button hidden until LocationWaitRunnable sees a location.
      if (lastLocation == null)
      {
         final double[] location = activity.getLastLocation();
         if (location == null)
         {
            activity.requestLocation();

            mapContainer.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(R.string.waiting_for_location);
            notListedButton.setVisibility(View.GONE);

            if (handler != null)
            {
               handler.postDelayed(new LocationWaitRunnable(this), 10);
            }
         }
         else
         {
            showLocation(location);
         }
      }
   }

   @Override
   public void onPause()
   {
      if (handler != null)
      {
         // Removes every pending poll, including location wait, map ready and markers, so that
         // none runs while paused.
         handler.removeCallbacksAndMessages(null);
         handler = null;
      }
      super.onPause();
   }

   void showLocation(final double[] location)
   {
      lastLocation = location;
      notListedButton.setVisibility(View.VISIBLE);

      progressText.setVisibility(View.GONE);
      mapContainer.setVisibility(View.VISIBLE);
      showMapAt(location);

      // The searches run only while locations is null; later calls redraw the existing list and
      // markers.
      if (locations == null)
      {
         loadNearbyLocations(location);
      }
      else
      {
         progressBar.setVisibility(View.GONE);
         setLocations(locations);
      }

   }

   @Override
   public void onSaveInstanceState(final Bundle outState)
   {
      super.onSaveInstanceState(outState);
      // Any exception here is caught and ignored, leaving outState with whatever was stored before
      // it.
      try
      {
         UiUtils.saveScrollPosition(listView, listView.getId(), outState);
         if (mapFragment != null && mapFragment.getMap() != null)
         {
            outState.putParcelable("STATE_KEY_CAMERA_POSITION", mapFragment.getMap().getCameraPosition());
         }
      }
      catch (final Exception e)
      {
      }
   }

   // region METHODS

   private void addMapFragment()
   {
      // The map fragment replaces the map container's contents, and restore finds it again by the
      // same container id.
      mapFragment = SupportMapFragment.newInstance();
      getChildFragmentManager().beginTransaction().replace(R.id.layout_mapContainer, mapFragment).commit();
   }

   public void showMapAt(final double[] location)
   {
      // location holds the latitude at index 0 and the longitude at index 1.
      final double latitude = location[0];
      final double longitude = location[1];

      if (handler != null)
      {
         handler.post(new SelectLocationMapReadyRunnable(this, latitude, longitude));
      }
   }

   public void addMarkers()
   {
      if (handler != null)
      {
         handler.post(new AddMarkersRunnable(this));
      }
   }

   private void loadNearbyLocations(final double[] location)
   {
      // An empty list is installed first so that both callbacks can append into it, whichever
      // answers first.
      setLocations(new ArrayList<Place>());
      MinyanService.searchLocations(activity, location[0], location[1], new MinyanSearchCallback(this));
      VenueSearch.searchVenues(activity, location[0], location[1], new PlacesSearchCallback(this));
   }

   private void setLocations(final ArrayList<Place> data)
   {
      locations = data;
      adapter = new LocationListAdapter(this);
      listView.setAdapter(adapter);
      addMarkers();
   }

   void appendLocations(final ArrayList<Place> data)
   {
      // Precondition: locations is non-null, which loadNearbyLocations ensures before either
      // search starts.
      locations.addAll(data);
      adapter = new LocationListAdapter(this);
      listView.setAdapter(adapter);
      addMarkers();
   }

   void onLocationSelected(final Place location)
   {
      // Expects a MinyanInfo argument under ARG_KEY_MINYAN_INFO. The updated object goes to the
      // details screen in a fresh bundle.
      final Bundle bundle = getArguments();
      final MinyanInfo minyanInfo = bundle.getParcelable("ARG_KEY_MINYAN_INFO");

      minyanInfo.setLocation(location);

      final Bundle newBundle = new Bundle();
      newBundle.putParcelable("ARG_KEY_MINYAN_INFO", minyanInfo);

      navigateTo(LocationDetailsFragment.class, newBundle);
   }

   // endregion
}
