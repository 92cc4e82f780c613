/*
 * Polls the activity every 10 ms on the fragment's handler until a last known location exists,
 * then hands it to showLocation. The polling stops when onPause removes the handler's callbacks.
 */
package com.zenrirex.adhocminyan;

class LocationWaitRunnable implements Runnable
{
   final SelectLocationFragment fragment;

   LocationWaitRunnable(final SelectLocationFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void run()
   {
      final double[] location = fragment.activity.getLastLocation();
      if (location != null)
      {
         fragment.showLocation(location);
      }
      else
      {
         fragment.handler.postDelayed(this, 10);
      }
   }

}
