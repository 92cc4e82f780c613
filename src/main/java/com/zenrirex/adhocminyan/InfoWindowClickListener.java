/*
 * Turns a tap on a marker's info window into a place selection. It scans the fragment's list for
 * each Place whose stored markerId equals the tapped marker's id.
 */
package com.zenrirex.adhocminyan;

import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.model.Marker;
import com.zenrirex.adhocminyan.types.Place;
import com.zenrirex.util.ConnectivityUtils;

class InfoWindowClickListener implements OnInfoWindowClickListener

{
   final AddMarkersRunnable runnable;

   InfoWindowClickListener(final AddMarkersRunnable runnable)
   {
      this.runnable = runnable;
   }

   @Override
   public void onInfoWindowClick(final Marker marker)
   {
      for (final Place location : runnable.fragment.locations)
      {
         // The loop does not stop at the first match, so every place carrying this marker id is
         // passed on.
         if (ConnectivityUtils.areEqual(location.markerId, marker.getId()))
         {
            runnable.fragment.onLocationSelected(location);
         }
      }
   }
}
