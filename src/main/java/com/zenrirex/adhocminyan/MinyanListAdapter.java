/*
 * Renders rows for the fragment's minyan list, reading fragment.minyanList on every call. Each row
 * shows a place name and address or a two-line address, a time or a date, confirmed and present
 * badge images chosen by resource name, a confirmed-count label and an optional distance.
 */
package com.zenrirex.adhocminyan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.util.DateFormats;

import java.text.DecimalFormat;
import java.util.Calendar;

public class MinyanListAdapter extends BaseAdapter
{
   /**
    * Supplies both the list and the activity used for inflation, resources and strings.
    */
   final MinyanListFragment fragment;

   @Override
   public Object getItem(final int position)
   {
      return getMinyan(position);
   }

   public MinyanListAdapter(final MinyanListFragment fragment)
   {
      super();
      this.fragment = fragment;
   }

   @Override
   public int getCount()
   {
      return fragment.minyanList.size();
   }

   public MinyanInfo getMinyan(final int position)
   {
      return fragment.minyanList.get(position);
   }

   @Override
   public long getItemId(final int position)
   {
      return position;
   }

   @Override
   public View getView(final int position, View convertView, final ViewGroup parent)
   {
      if (convertView == null)
      {
         convertView = LayoutInflater.from(fragment.activity).inflate(R.layout.item_minyan_list, parent, false);
      }

      final RelativeLayout contentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_content);
      final ImageView clapConfirmedIcon = (ImageView) convertView.findViewById(R.id.iv_clap_confirmed);
      final ImageView clapPresentIcon = (ImageView) convertView.findViewById(R.id.iv_clap_present);
      final ImageView clapIcon = (ImageView) convertView.findViewById(R.id.iv_clap);

      final TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
      final TextView name2Text = (TextView) convertView.findViewById(R.id.tv_name2);
      final TextView timeText = (TextView) convertView.findViewById(R.id.tv_time);
      final TextView confirmedText = (TextView) convertView.findViewById(R.id.tv_confirmed);
      final TextView distanceText = (TextView) convertView.findViewById(R.id.tv_distance);

      final MinyanInfo item = getMinyan(position);

      // A named place shows its name over its address. Without a place, the address split over two
      // lines fills both text views.
      if (item.hasPlace())
      {
         nameText.setText(item.placeName);
         name2Text.setText(item.placeAddress);
      }
      else
      {
         nameText.setText(item.getAddressLine1());
         name2Text.setText(item.getAddressLine2());
      }

      final Calendar today = Calendar.getInstance();

      final Calendar cal = Calendar.getInstance();
      cal.setTime(item.time);

      // Only a minyan whose year, month and day of month all match the current date shows the time
      // alone. Any other day, such as tomorrow, shows the date format instead.
      if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) && cal.get(Calendar.DATE) == today.get(Calendar.DATE))
      {
         timeText.setText(DateFormats.shortTimeFormat.format(item.time));
      }
      else
      {
         timeText.setText(DateFormats.mediumDateFormat.format(item.time));
      }

      final int confirmed = item.confirmedCount;
      int present = item.presentCount;

      // Counts are capped at 10 for badge selection only. For example, 14 confirmed picks the
      // drawable named confirm_14's cap, confirm_10, while the label below still reads 14.
      final int confirmedDisplay = Math.min(10, confirmed);
      present = Math.min(10, present);

      final String confirmMerit = "confirm_" + confirmedDisplay;
      // The drawable is looked up by name at runtime; getIdentifier returns 0 when no drawable has
      // that name.
      final int confirmedId = fragment.activity.getResources().getIdentifier(confirmMerit, "drawable", fragment.activity.getPackageName());
      clapConfirmedIcon.setImageResource(confirmedId);

      final String presentMerit = "present_" + present;
      final int presentId = fragment.activity.getResources().getIdentifier(presentMerit, "drawable", fragment.activity.getPackageName());
      clapPresentIcon.setImageResource(presentId);

      confirmedText.setText(item.confirmedCount + fragment.activity.getString(R.string._confirmed));

      // A NaN distance hides the distance view entirely.
      if (Double.isNaN(item.distance))
      {
         distanceText.setText("");
         distanceText.setVisibility(View.GONE);
      }
      else
      {
         final double distance = item.distance;
         // The pattern "#.00" always keeps two decimals but drops a leading zero. For example,
         // 3.456 becomes "3.46" and 0.5 becomes ".50".
         final DecimalFormat formatter = new DecimalFormat("#.00");
         distanceText.setVisibility(View.VISIBLE);
         distanceText.setText(formatter.format(distance) + fragment.activity.getString(R.string._miles));
      }

      return convertView;
   }

}
