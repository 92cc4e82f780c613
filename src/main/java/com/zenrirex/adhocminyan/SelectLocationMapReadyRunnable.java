/*
 * Waits for the map to exist by reposting itself every 10 ms. It then turns on the my-location
 * layer and registers InitialCameraListener, which moves the camera to the saved position or to
 * these coordinates on the first camera change.
 */
package com.zenrirex.adhocminyan;

import com.zenrirex.util.Logger;

class SelectLocationMapReadyRunnable implements Runnable
{
   final SelectLocationFragment fragment;

   final double latitude;
   final double longitude;

   SelectLocationMapReadyRunnable(final SelectLocationFragment fragment, final double latitude, final double longitude)
   {
      this.fragment = fragment;
      this.latitude = latitude;
      this.longitude = longitude;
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
         Logger.debug("FragmentSelectLocation", "MAP INIT");

         fragment.mapFragment.getMap().setMyLocationEnabled(true);
         fragment.mapFragment.getMap().setOnCameraChangeListener(new InitialCameraListener(this));
      }
   }

}
