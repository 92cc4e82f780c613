/*
 * Maps a tapped list row to its Place and hands it to the fragment's selection handler.
 */
package com.zenrirex.adhocminyan;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class LocationItemClickListener implements OnItemClickListener
{
   final SelectLocationFragment fragment;

   LocationItemClickListener(final SelectLocationFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
   {
      // The list carries a header view, so the row position is shifted by the header count. For
      // example, position 1 with one header is place index 0.
      fragment.onLocationSelected(fragment.adapter.getLocation(position - fragment.listView.getHeaderViewsCount()));
   }
}
