/*
 * Backs the location list by reading the fragment's locations field on every call, so the count
 * and rows reflect whatever that list holds when the ListView asks. Rows show the name, the
 * address and an icon loaded by Universal Image Loader.
 */
package com.zenrirex.adhocminyan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrirex.adhocminyan.types.Place;

public class LocationListAdapter extends BaseAdapter
{
   /**
    * Supplies both the place list and the activity used to inflate rows.
    */
   final SelectLocationFragment fragment;

   @Override
   public Object getItem(final int position)
   {
      return getLocation(position);
   }

   public LocationListAdapter(final SelectLocationFragment fragment)
   {
      super();
      this.fragment = fragment;
   }

   @Override
   public int getCount()
   {
      return fragment.locations.size();
   }

   public Place getLocation(final int position)
   {
      return fragment.locations.get(position);
   }

   @Override
   public long getItemId(final int position)
   {
      // The row position doubles as the id, so ids change whenever the list order changes.
      return position;
   }

   @Override
   public View getView(final int position, View convertView, final ViewGroup parent)
   {
      // A recycled row is reused as is; only a missing row is inflated.
      if (convertView == null)
      {
         convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_location, parent, false);
      }

      final ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
      final TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
      final TextView addressText = (TextView) convertView.findViewById(R.id.tv_address);

      final Place location = getLocation(position);
      nameText.setText(location.name);
      addressText.setText(location.address);

      // Clearing the icon before the async load keeps a recycled row from briefly showing the
      // previous place's icon.
      icon.setImageResource(android.R.color.transparent);
      ImageLoader.getInstance().displayImage(location.iconUrl, icon);

      return convertView;
   }

}
