/*
 * Applies the minyan list reply to the fragment. It hides the spinner, and on success parses the
 * data array into the fragment's list and installs a fresh adapter. It also shows or hides the
 * no-results text depending on whether the list is empty.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.api.ResponseListener;

class MinyanListCallback implements ResponseListener<MinyanResponse>
{
   final MinyanListFragment fragment;

   MinyanListCallback(final MinyanListFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onResponse(final MinyanResponse response)
   {
      fragment.progressBar.setVisibility(View.GONE);

      // loadPending is read and cleared before the outcome is checked. An error is shown only for
      // a load the fragment flagged as pending; other failures leave the current list and text
      // unchanged.
      final boolean wasLoadPending = fragment.loadPending;
      fragment.loadPending = false;
      if (response != null && !response.hasError())
      {
         fragment.minyanList = MinyanInfo.parseList(response.getDataArray());
         if (fragment.minyanList.size() > 0)
         {
            fragment.noResultsText.setVisibility(View.GONE);
         }
         else
         {
            fragment.noResultsText.setVisibility(View.VISIBLE);
         }

         // A new adapter is installed because the list field it reads has just been replaced.
         fragment.listAdapter = new MinyanListAdapter(fragment);
         fragment.listView.setAdapter(fragment.listAdapter);
      }
      else
      {
         if (wasLoadPending)
         {
            fragment.activity.showError(response);
            fragment.noResultsText.setVisibility(View.VISIBLE);
         }
      }
   }
}
