/*
 * Clears LocationReporter's in-flight flag on each response, so the next fix can be reported.
 */
package com.zenrirex.location;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.api.ResponseListener;

/**
 * Callback for location API
 *
 */
final class ReportCallback implements ResponseListener<MinyanResponse> {
    
    @Override
    public void onResponse(MinyanResponse response) {
        
        LocationReporter.reportInFlight = false;
    }

}
