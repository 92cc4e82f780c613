package com.zenrirex.adhocminyan;

import android.view.View;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.api.ResponseListener;

class MinyanListCallback implements ResponseListener<MinyanResponse>
{
   final MinyanListFragment v;

   MinyanListCallback(final MinyanListFragment v)
   {
      this.v = v;
   }

   @Override
   public void onResponse(final MinyanResponse response)
   {
      v.progressBar.setVisibility(View.GONE);

      // The flag is read before it is cleared so the error branch below can tell whether a load
      // was awaited; only then is an error shown.
      final boolean wasLoadPending = v.loadPending;
      v.loadPending = false;
      if (response != null && !response.hasError())
      {
         // The adapter reads minyanList directly, so the list must be assigned before the new
         // adapter is set.
         v.minyanList = MinyanInfo.parseList(response.getDataArray());
         if (v.minyanList.size() > 0)
         {
            v.noResultsText.setVisibility(View.GONE);
         }
         else
         {
            v.noResultsText.setVisibility(View.VISIBLE);
         }

         v.listAdapter = new MinyanListAdapter(v);
         v.listView.setAdapter(v.listAdapter);
      }
      else
      {
         // A failed response with no pending load is dropped silently, leaving the current list on
         // screen.
         if (wasLoadPending)
         {
            v.activity.showError(response);
            v.noResultsText.setVisibility(View.VISIBLE);
         }
      }
   }
}
