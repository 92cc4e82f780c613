package com.zenrirex.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenrirex.util.Logger;

import java.io.IOException;

/**
 * Registers with GCM off the main thread, then reports the id to the server and saves it.
 */
final class RegisterTask extends AsyncTask<Void, Void, Void> {
    final Context context;

    RegisterTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            String regId = gcm.register("GCM_SENDER_ID");

            // Send the regID to the server and persist it - no need to register again.
            Logger.debug("GCM", "Device registered, registration ID=" + regId);
            // The id is saved even if the server call later fails, because the server flag is
            // tracked separately.
            GcmRegistrar.sendRegistrationToServer(context, regId);
            GcmRegistrar.storeRegistrationId(context, regId);
        } catch (IOException ex) {
            // Registration failed; nothing is retried here.
        }
        return null;
    }
}
