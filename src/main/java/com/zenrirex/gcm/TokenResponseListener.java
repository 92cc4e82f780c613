/*
 * Handles the server's reply to a push-token registration. Only a response without an error and
 * with data marks the device as registered on the server and saves that data's token field through
 * MinyanApi.
 */
package com.zenrirex.gcm;

import android.content.Context;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.api.ResponseListener;

final class TokenResponseListener implements ResponseListener<MinyanResponse> {
    final Context context;

    TokenResponseListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(MinyanResponse response) {
        if (response != null && !response.hasError() && response.getData() != null) {
            GcmRegistrar.setRegisteredOnServer(context, true);

            String token = response.getData().optString("token");
            MinyanApi.saveToken(context, token);
        }
    }
}
