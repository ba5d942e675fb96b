/*
 * Sends the device's push token, Android ID and app version to the app server as URL-encoded form
 * posts through the Apache HTTP client. Both public calls build the same four fields. They differ
 * only in the script they post to and in what they do with the result: gcmpost records success in
 * preferences, and gcmupdate ignores it.
 */
package brinoria.offline.personal.official.letter.templates;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the push token with the app server. Blocking: callers run it on a worker thread.
 */
public class ServerUtilities {
    static final String SERVER_URL = "https://www.apphouse.example/apps/";

    /**
     * Posts a new registration; a successful post stores "isvalid" = 1.
     */
    public static void gcmpost(String token, String androidId, String versionName, int versionCode, Context context) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("regId", token));
        form.add(new BasicNameValuePair("device_id", androidId));
        form.add(new BasicNameValuePair("vname", versionName));
        form.add(new BasicNameValuePair("vcode", "" + versionCode));
        if (post(SERVER_URL + "gcm_register.php", form)) {
            // Set only on HTTP 200; any other status or an I/O failure leaves "isvalid" as it was.
            new SharedPreference().putInt(context, "isvalid", 1);
        }
    }

    /**
     * Posts the token again with the current version.
     */
    public static void gcmupdate(Context context, String versionName, int versionCode, String token) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("regId", token));
        form.add(new BasicNameValuePair("device_id", Utils.android_id(context)));
        form.add(new BasicNameValuePair("vname", versionName));
        form.add(new BasicNameValuePair("vcode", "" + versionCode));
        post(SERVER_URL + "gcm_update.php", form);
    }

    /**
     * Returns true only for status 200; an IOException is caught and reported as false, while
     * other exceptions reach the caller.
     */
    private static boolean post(String url, List<NameValuePair> form) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            // Reading the body to its end frees the connection, though its content is never used.
            response.getEntity().consumeContent();
            return response.getStatusLine().getStatusCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }
}
