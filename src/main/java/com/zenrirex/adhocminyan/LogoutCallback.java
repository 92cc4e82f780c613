/*
 * Finishes logout once the server answers. Whatever the response, including an error or null, it
 * clears the stored token and display name, closes any active Facebook session and marks the
 * activity logged out.
 */
package com.zenrirex.adhocminyan;

import com.facebook.Session;
import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.api.ResponseListener;

class LogoutCallback implements ResponseListener<MinyanResponse>
{
   final MyAccountFragment fragment;

   LogoutCallback(final MyAccountFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onResponse(final MinyanResponse response)
   {
      fragment.activity.hideProgress();

      MinyanApi.saveToken(fragment.activity, null);
      MinyanApi.saveDisplayNameAndLogin(fragment.activity, null, false);

      // facebook
      final Session session = Session.getActiveSession();
      if (session != null)
      {
         session.close();
      }

      fragment.activity.setLoggedIn(false);
   }
}
