/*
 * Appends venue results from VenueSearch to the fragment's place list after hiding the spinner. A
 * null or failed reply shows the error instead.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

import com.zenrirex.adhocminyan.api.VenueSearchResponse;
import com.zenrirex.adhocminyan.types.Place;
import com.zenrirex.api.ResponseListener;

import java.util.ArrayList;

class PlacesSearchCallback implements ResponseListener<VenueSearchResponse>
{
   final SelectLocationFragment fragment;

   PlacesSearchCallback(final SelectLocationFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onResponse(final VenueSearchResponse response)
   {
      fragment.progressBar.setVisibility(View.GONE);

      if (response == null || response.hasError())
      {
         fragment.activity.showError(response);
      }
      else
      {
         // Shares appendLocations with MinyanSearchCallback, so the order of the list depends on
         // which reply arrives first.
         final ArrayList<Place> venues = Place.parseList(response.venues, true, true);
         fragment.appendLocations(venues);
      }
   }
}
