/*
 * Handles the reply to the user-info request sent when the account screen becomes ready. The
 * progress indicator is hidden first in every case. A good reply stores the returned user's names
 * on the activity before the form is filled.
 */
package com.zenrirex.adhocminyan;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.RBUser;
import com.zenrirex.api.ResponseListener;

class AccountRefreshCallback implements ResponseListener<MinyanResponse>
{
   final MyAccountFragment fragment;

   AccountRefreshCallback(final MyAccountFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onResponse(final MinyanResponse response)
   {
      fragment.activity.hideProgress();
      if (response == null || response.hasError())
      {
         // A failed or null reply while online clears the stored token and display name, shows the
         // error and marks the activity logged out without filling the form. While offline, the
         // failure keeps the saved credentials and falls through to fill the form from the
         // activity's stored values.
         if (!fragment.activity.isOffline())
         {
            MinyanApi.saveToken(fragment.activity, null);
            MinyanApi.saveDisplayNameAndLogin(fragment.activity, null, false);
            fragment.activity.showError(response);
            fragment.activity.setLoggedIn(false);
            return;
         }
      }
      else
      {
         final RBUser user = new RBUser(response.getData());
         fragment.activity.setUserInfo(user.userName, user.firstName, user.lastName);
      }

      fragment.populateFields();
   }
}
