/*
 * Positions the map on its first camera-change event, then unregisters itself so that later
 * panning by the user is not overridden.
 */
package com.zenrirex.adhocminyan;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class InitialCameraListener implements OnCameraChangeListener
{
   final SelectLocationMapReadyRunnable runnable;

   InitialCameraListener(final SelectLocationMapReadyRunnable runnable)
   {
      this.runnable = runnable;
   }

   @Override
   public void onCameraChange(final CameraPosition position)
   {
      // A camera position restored from saved state wins over the device location, so a recreated
      // screen keeps its previous view. Otherwise the map centers on the runnable's coordinates at
      // zoom level 15.
      if (runnable.fragment.cameraPosition != null)
      {
         runnable.fragment.mapFragment.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(runnable.fragment.cameraPosition));
      }
      else
      {
         final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(runnable.latitude, runnable.longitude), 15);
         runnable.fragment.mapFragment.getMap().moveCamera(update);
      }

      // Clearing the listener makes this run once. Without it, every pan or zoom would snap the
      // camera back.
      runnable.fragment.mapFragment.getMap().setOnCameraChangeListener(null);
   }
}
