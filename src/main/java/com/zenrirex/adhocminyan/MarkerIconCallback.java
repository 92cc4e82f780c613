/*
 * Receives the asynchronous icon load for one map marker and swaps the marker's default pin for
 * the loaded bitmap. It holds its own marker and place, so each result reaches the right marker
 * even when several loads run at once.
 */
package com.zenrirex.adhocminyan;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenrirex.adhocminyan.types.Place;

class MarkerIconCallback implements ImageLoadingListener
{
   final AddMarkersRunnable runnable;
   final Marker marker;
   final Place location;

   MarkerIconCallback(final AddMarkersRunnable runnable, final Marker marker, final Place location)
   {
      this.runnable = runnable;
      this.marker = marker;
      this.location = location;
   }

   @Override
   public void onLoadingStarted(final String imageUri, final View view)
   {
   }

   /**
    * A failed load leaves the marker with its default pin.
    */
   @Override
   public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason)
   {
   }

   @Override
   public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
   {
      // Any exception from setIcon is ignored, for example when a later redraw has already cleared
      // this marker.
      try
      {
         marker.setIcon(BitmapDescriptorFactory.fromBitmap(loadedImage));
      }
      catch (final Exception e)
      {
      }
   }

   @Override
   public void onLoadingCancelled(final String imageUri, final View view)
   {
      // A cancelled load is restarted with this same listener for the same place URL.
      ImageLoader.getInstance().loadImage(location.iconUrl, this);
   }
}
