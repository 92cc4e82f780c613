/*
 * Appends minyan locations from the location search to the fragment's place list after hiding the
 * spinner. A null or failed reply shows the error instead. This runs alongside
 * PlacesSearchCallback, and whichever reply arrives first is listed first.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

import com.zenrirex.adhocminyan.api.PlacesResponse;
import com.zenrirex.adhocminyan.types.Place;
import com.zenrirex.api.ResponseListener;

import java.util.ArrayList;

class MinyanSearchCallback implements ResponseListener<PlacesResponse>
{
   final SelectLocationFragment fragment;

   MinyanSearchCallback(final SelectLocationFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onResponse(final PlacesResponse response)
   {
      fragment.progressBar.setVisibility(View.GONE);

      if (response == null || response.hasError())
      {
         fragment.activity.showError(response);
      }
      else
      {
         final ArrayList<Place> locations = Place.parseList(response.results, true, false);
         fragment.appendLocations(locations);
      }
   }
}
