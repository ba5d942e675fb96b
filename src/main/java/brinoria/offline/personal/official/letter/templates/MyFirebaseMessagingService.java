/*
 * Handles push messages from Firebase Cloud Messaging. Each message's data fields are saved as a
 * new noti_cal row in the app's "myDB" database, stamped with the local date and time, and that
 * row's id becomes the notification id. A notification is built only if notifications are not
 * switched off and the type field is "s", "st" or "w"; any other type is stored but not shown. New
 * registration tokens are saved in preferences and announced by a local broadcast.
 */
package brinoria.offline.personal.official.letter.templates;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Receives pushed messages: each one is stored in noti_cal and, while notifications are on, shown
 * as a system notification that opens ST_Activity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        new SharedPreference().putString(getApplicationContext(), "token", token);
        // LocalBroadcastManager delivers only to receivers in this app's process registered for
        // "registrationComplete".
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = value(data, "title");
        String message = value(data, "message");
        String type = value(data, "type");
        String bm = value(data, "bm");
        String ntype = value(data, "ntype");
        String url = value(data, "url");

        Date now = new Date();
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("message", message);
        // Day-month-year and a 24-hour clock, e.g. a message at 2:07 pm gets time "14:07";
        // Locale.ENGLISH keeps the digits Western whatever the device language.
        row.put("date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(now));
        row.put("time", new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now));
        row.put("isclose", 0);
        row.put("type", type);
        row.put("bm", bm);
        row.put("ntype", ntype);
        row.put("url", url);
        SQLiteDatabase myDB = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        // Creating the table when absent lets the insert below work even on a fresh install.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS noti_cal (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        // insert returns -1 on failure, so the notification would then carry -1 as its id.
        int id = (int) myDB.insert("noti_cal", null, row);
        myDB.close();

        // "notificationstatus" true means the user switched notifications off.
        if (new SharedPreference().getBoolean(this, "notificationstatus")) {
            return;
        }
        NotificationHelper helper = new NotificationHelper(this);
        if (type.equals("s")) {
            helper.Notification_bm(id, title, message, url, ntype, bm, ST_Activity.class);
        } else if (type.equals("st")) {
            helper.Notification_custom(id, title, message, url, ntype, bm, ST_Activity.class);
        } else if (type.equals("w")) {
            helper.Notification1(id, bm, message, url, ntype, message, ST_Activity.class);
        }
    }

    /**
     * Missing keys become "", so the type checks above never meet null and a message without a
     * type is stored but not shown.
     */
    private static String value(Map<String, String> data, String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }
}
