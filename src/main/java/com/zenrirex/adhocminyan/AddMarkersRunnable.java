/*
 * Draws the fragment's current place list onto its map as markers, posted through the fragment's
 * handler. If the map is not yet available, it reposts itself every 10 ms until it is. Each
 * marker's id is written back into its Place so that InfoWindowClickListener can map a tapped info
 * window to its place. Places with an icon URL get their icon loaded asynchronously through
 * MarkerIconCallback.
 */
package com.zenrirex.adhocminyan;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrirex.adhocminyan.types.Place;
import com.zenrirex.util.Logger;

class AddMarkersRunnable implements Runnable
{

   final SelectLocationFragment fragment;

   AddMarkersRunnable(final SelectLocationFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void run()
   {

      if (fragment.mapFragment.getMap() == null)
      {
         Logger.debug("FragmentSelectLocation", "MAP NULL");
         fragment.handler.postDelayed(this, 10);
      }
      else
      {
         // Existing markers are cleared first because the runnable is posted again after every
         // list change and redraws the whole list. Any exception from clear is ignored.
         try
         {
            fragment.mapFragment.getMap().clear();
         }
         catch (final Exception e)
         {
         }

         for (final Place location : fragment.locations)
         {
            final double latitude = location.latitude;
            final double longitude = location.longitude;
            final String title = location.name;
            final String snippet = location.address;

            final MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(latitude, longitude));
            options.title(title);
            options.snippet(snippet);

            final Marker marker = fragment.mapFragment.getMap().addMarker(options);
            location.markerId = marker.getId();

            if (!TextUtils.isEmpty(location.iconUrl))
            {
               ImageLoader.getInstance().loadImage(location.iconUrl, new MarkerIconCallback(this, marker, location));
            }
         }

         // The listener reads the fragment's list when a click happens, so it also sees places
         // appended after this run.
         fragment.mapFragment.getMap().setOnInfoWindowClickListener(new InfoWindowClickListener(this));
      }

   }

}
