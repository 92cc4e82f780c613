/*
 * Completes an account save. It hides progress, then on success marks the account complete, stores
 * the submitted names and swaps the center container to the create-minyan screen with no
 * transition. On a null or failed reply, the error is shown and the user stays on the form.
 */
package com.zenrirex.adhocminyan;

import android.support.v4.app.FragmentTransaction;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.app.TransitionOptions;
import com.zenrirex.api.ResponseListener;

class SaveAccountCallback implements ResponseListener<MinyanResponse>
{
   final MyAccountFragment fragment;
   final String firstName, lastName;

   SaveAccountCallback(final MyAccountFragment fragment, final String firstName, final String lastName)
   {
      this.fragment = fragment;
      this.firstName = firstName;
      this.lastName = lastName;
   }

   @Override
   public void onResponse(final MinyanResponse response)
   {
      fragment.activity.hideProgress();

      if (response == null || response.hasError())
      {
         fragment.activity.showError(response);
      }
      else
      {
         fragment.activity.setAccountComplete(true);
         // The user name is taken from the activity because the form does not edit it.
         fragment.activity.setUserInfo(fragment.activity.getUserName(), firstName, lastName);
         fragment.activity.showFragment(R.id.container_center, CreateMinyanFragment.class, null, new TransitionOptions().setTransition(FragmentTransaction.TRANSIT_NONE));
      }
   }
}
