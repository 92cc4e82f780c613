/*
 * Launches view, map and share intents. For view and map it first asks the package manager whether
 * any activity can take the intent, and shows a toast with a resource string instead when none
 * can.
 */
package com.zenrirex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.zenrirex.StringIds;

import java.util.List;
import java.util.Locale;

public class IntentUtils {

    /**
     * Resource ids, turned into text with getString only when a message is needed.
     */
    private static int noAppsUrlMessage = StringIds.rblib_no_apps_url;
    private static int noAppsCallMessage = StringIds.rblib_no_apps_call;
    private static int noAppsEmailMessage = StringIds.rblib_no_apps_email;
    private static int noAppsMapMessage = StringIds.rblib_no_apps_map;

    public static void startActivitySafely(Context context, Intent intent, String noAppsMessage) {
        if(canHandleIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, noAppsMessage, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits matches to activities in the default category, the ones
        // startActivity can reach for an implicit intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

	public static void openUrl(Context context, String url) {
		if(!url.startsWith("www.") && !url.startsWith("http")) {
			url = "www."+url;
		}
		if(!url.startsWith("http")) {
			url = "http://"+url;
		}
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivitySafely(context, i,
                context.getResources().getString(getNoAppsUrlMessage()));
	}

	public static void openMap(Context context, double latitude, double longitude, Integer zoom) {
		// Locale.ENGLISH forces a dot decimal separator; latitude 1.5 and longitude 2.25 give
		// "geo:1.500000,2.250000?q=1.500000%2C2.250000", plus "&z=" and the zoom when given.
		String uri = String.format(Locale.ENGLISH, "geo:%f,%f",
				latitude, longitude)+"?q="+Uri.encode(""+String.format(Locale.ENGLISH, "%f,%f",
                latitude, longitude));
		if(zoom != null) {
			uri +="&z="+zoom;
		}
		Uri gmmIntentUri = Uri.parse(uri);
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		// NEW_TASK lets a non-activity context start the map activity.
		mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(context, mapIntent,
                context.getResources().getString(getNoAppsMapMessage()));
	}

    public static void shareText(Context context, String title, String messageBody) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        if(title != null) {
            share.putExtra(Intent.EXTRA_SUBJECT, title);
            // Title and body go under both standard extras, and the body also under the sms_body
            // key, so targets reading either key find them; null values are left out.
            share.putExtra(Intent.EXTRA_TITLE, title);
        }
        if(messageBody != null) {
            share.putExtra(Intent.EXTRA_TEXT, messageBody);
            share.putExtra("sms_body", messageBody);
        }

        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(share, "Share Via:"));
    }

    public static int getNoAppsUrlMessage() {
        return noAppsUrlMessage;
    }

    public static int getNoAppsMapMessage() {
        return noAppsMapMessage;
    }
}
