/*
 * Shows and edits the signed-in user's account. When content is ready, it binds the views, wires
 * both buttons to one click listener and requests user info; the reply's callback fills the form.
 * Saving validates locally before calling the server, and SaveAccountCallback opens the create
 * screen on success. Logout goes through the server, and LogoutCallback clears the local
 * credentials. Progress is shown before each request and hidden by each callback.
 */
package com.zenrirex.adhocminyan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.app.ReadyInfo;
import com.zenrirex.util.UiUtils;
import com.zenrirex.widget.AutoButton;
import com.zenrirex.widget.CheckBoxCompat;

public class MyAccountFragment extends BaseMinyanFragment
{
   private TextView loggedInAsLabel;
   private EditText firstNameField, lastNameField;
   private CheckBoxCompat jewishCheckBox, maleCheckBox, over13CheckBox, keepUpToDateCheckBox;
   private LinearLayout buttonsLayout;
   private AutoButton logoutButton, saveButton;

   @Override
   public String getTitle(final Context context)
   {
      return context.getString(R.string.my_account);
   }

   @Override
   public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.fragment_my_account, container, false);
   }

   @Override
   public void onContentReady(final Bundle savedInstanceState, final ReadyInfo info)
   {
      super.onContentReady(savedInstanceState, info);

      loggedInAsLabel = findView(R.id.tv_loggedInAs);
      firstNameField = findView(R.id.et_firstName);
      lastNameField = findView(R.id.et_lastName);
      jewishCheckBox = findView(R.id.cb_jewish);
      maleCheckBox = findView(R.id.cb_male);
      over13CheckBox = findView(R.id.cb_thirteenOrOlder);
      keepUpToDateCheckBox = findView(R.id.cb_keepUpToDate);
      buttonsLayout = findView(R.id.layout_buttons);
      logoutButton = findView(R.id.btn_logout);
      saveButton = findView(R.id.btn_save);

      final AccountButtonClickListener buttonListener = new AccountButtonClickListener(this);
      logoutButton.setOnClickListener(buttonListener);
      saveButton.setOnClickListener(buttonListener);

      activity.showProgress();
      // The form stays empty until AccountRefreshCallback calls populateFields.
      MinyanApi.getUserInfo(activity, new AccountRefreshCallback(this));
   }

   /**
    * Fills the form from values the activity holds, not from a reply directly. All three
    * certification boxes reflect the single isCertified flag, and the header shows the stored
    * display name.
    */
   final void populateFields()
   {
      firstNameField.setText(activity.getFirstName());
      lastNameField.setText(activity.getLastName());
      jewishCheckBox.setChecked(activity.isCertified());
      maleCheckBox.setChecked(activity.isCertified());
      over13CheckBox.setChecked(activity.isCertified());

      loggedInAsLabel.setText(MinyanApi.getDisplayName(activity));
   }

   final void saveAccount()
   {
      final String firstName = firstNameField.getText().toString();
      final String lastName = lastNameField.getText().toString();
      final boolean isJewish = jewishCheckBox.isChecked();
      final boolean isMale = maleCheckBox.isChecked();
      final boolean isOver13 = over13CheckBox.isChecked();

      // The first name needs at least one non-space character. For example, "  " fails here and no
      // request is sent.
      if (firstName == null || firstName.trim().length() == 0)
      {
         UiUtils.showDialogRes(activity, R.string.error, R.string.first_name_required_to_use_ad_hoc_minyan, android.R.string.ok);
      }
      else if (!isJewish || !isMale || !isOver13)
      {
         // All three certifications must be checked. Any unchecked box blocks the save with one
         // shared message.
         UiUtils.showDialogRes(activity, R.string.error, R.string.must_certify_you_are_jewish_male_and_13_or_older_to_use_ad_hoc_minyan, android.R.string.ok);
      }
      else
      {
         activity.showProgress();
         // The names are handed to the callback so it can store them on the activity once the
         // server confirms.
         MinyanApi.updateUser(activity, firstName, lastName, new SaveAccountCallback(this, firstName, lastName));
      }
   }

   final void logout()
   {
      // Local credentials are cleared only in LogoutCallback, after the server replies.
      activity.showProgress();
      MinyanApi.logout(activity, new LogoutCallback(this));
   }
}
