/*
 * Routes clicks from the account screen's logout and save buttons to the fragment's logout or
 * saveAccount. Clicks from views with any other id do nothing.
 */
package com.zenrirex.adhocminyan;

import android.view.View;
import android.view.View.OnClickListener;

class AccountButtonClickListener implements OnClickListener
{
   final MyAccountFragment fragment;

   AccountButtonClickListener(final MyAccountFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onClick(final View v)
   {
      switch (v.getId())
      {
      case R.id.btn_logout:
         fragment.logout();
         break;
      case R.id.btn_save:
         fragment.saveAccount();
         break;
      }
   }

}
