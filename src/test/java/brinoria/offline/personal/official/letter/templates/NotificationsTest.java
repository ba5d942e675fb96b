/*
 * Robolectric tests that drive the notification feature from a received push through to every
 * screen that shows it. Each test feeds a data map straight into
 * MyFirebaseMessagingService.onMessageReceived. It then checks three things: the notifications the
 * shadow manager recorded, the rows left in the noti_cal and notify_mark tables of "myDB", and the
 * activities started along frontpage, Noti_Fragment, Noti_Mark, Noti_Search and ST_Activity. The
 * helpers keep no fields of their own; all shared state lives in the Robolectric application, its
 * database and its notification manager, and Robolectric gives each test a new application.
 * Navigation always goes through start, so each next screen is built from the exact intent the
 * previous one fired. The main looper is idled after launches and taps so that queued list reloads
 * and toasts have run before anything is asserted.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Builds the payload a push would carry and hands it to a service instance, with no messaging
     * transport involved. The title is always "News" and the url always empty. bm is what the
     * tests later find as the list row title, as noti_cal.bm and as the ST_Activity heading. type
     * and ntype choose the kind of notification: "st" gets the notification_shown_st layout, and
     * "w" with "bi" opens the message as a link.
     */
    private static void deliver(String type, String ntype, String bm, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "News");
        data.put("message", message);
        data.put("type", type);
        data.put("bm", bm);
        data.put("ntype", ntype);
        data.put("url", "");
        // A new service is built and created on every call, so nothing can carry over between
        // deliveries in service fields. What later checks see must have gone to the database,
        // preferences or the notification manager.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Returns whatever the shadow notification manager recorded. The second test indexes the
     * result as if the first delivery posted comes first.
     */
    private static List<Notification> posted() {
        Context c = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Opens the same database file the app writes, by name, so queries see the rows the service
     * and the screens stored.
     */
    private static SQLiteDatabase db() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("myDB", 0, null);
    }

    /**
     * Used only as a row counter, with queries of the form select *.
     */
    private static int count(String sql) {
        return db().rawQuery(sql, null).getCount();
    }

    /**
     * Asserting the target class before building means a wrong navigation fails as a clear class
     * mismatch instead of building some other screen. setup runs the activity through create,
     * start and resume. The idle afterwards lets work queued during startup, such as list loading,
     * finish.
     */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(Activity a, int listId, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) a.findViewById(listId)).getChildAt(i);
    }

    /**
     * Fails if the item is hidden, so a test cannot trigger an action the toolbar would not offer
     * at that moment. performIdentifierAction then fires it as a tap would.
     */
    private static void menu(Noti_Fragment f, int id) {
        Toolbar toolbar = f.findViewById(R.id.app_bar);
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reaches the list the way a user does, by tapping the bell image on frontpage.
     */
    private static Noti_Fragment openList() {
        frontpage front = Robolectric.buildActivity(frontpage.class).setup().get();
        front.findViewById(R.id.noti_img).performClick();
        return start(front, Noti_Fragment.class);
    }

    @Test
    public void pushedMessageIsListedOpenedReadAndShared() {
        // The controller is kept so frontpage can be paused and resumed after the delivery. The
        // resume is what must refresh the unread count badge to "1".
        ActivityController<frontpage> frontCtl = Robolectric.buildActivity(frontpage.class).setup();
        deliver("s", "bt", "Holiday list", "Office closed on Friday");

        assertEquals(1, posted().size());
        // getSavedIntent exposes the intent the notification's PendingIntent would start. Its
        // extras must carry bm as "title" and the message body as "message".
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals(ST_Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Holiday list", tap.getStringExtra("title"));
        assertEquals("Office closed on Friday", tap.getStringExtra("message"));

        frontpage front = frontCtl.pause().resume().get();
        assertEquals("1", ((TextView) front.findViewById(R.id.notifi_count)).getText().toString());
        front.findViewById(R.id.noti_img).performClick();
        Noti_Fragment list = start(front, Noti_Fragment.class);
        View first = row(list, R.id.listView1, 0);
        assertEquals("Holiday list", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
        // 0xFFB2DFDB is the background of an unread row. After the tap the row turns white and
        // isclose becomes 1, so isclose=1 marks a message as read.
        assertEquals(0xFFB2DFDB, ((ColorDrawable) first.getBackground()).getColor());
        first.performClick();
        assertEquals(1, count("select * from noti_cal where isclose=1"));
        assertEquals(Color.WHITE, ((ColorDrawable) row(list, R.id.listView1, 0).getBackground()).getColor());

        // The same tap that marked the row read also started ST_Activity, and that screen renders
        // the message through loadDataWithBaseURL into its WebView.
        ST_Activity st = start(list, ST_Activity.class);
        assertEquals("Holiday list", ((TextView) st.findViewById(R.id.sticky)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) st.findViewById(R.id.web)).getLastLoadDataWithBaseURL()
                .data.contains("Office closed on Friday"));

        // Registers one handler for text/plain ACTION_SEND, so the app's own share dialog lists
        // exactly one entry and position 0 picks it. The package name is only a label to compare
        // against.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.mail";
        app.activityInfo.name = "org.example.mail.Send";
        shadowOf(st.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        st.findViewById(R.id.fab_share).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list)).performItemClick(null, 0, 0);
        Intent shared = shadowOf(st).getNextStartedActivity();
        assertEquals("org.example.mail", shared.getComponent().getPackageName());
        // The shared text must start with the title, a newline, then the message. Anything may
        // follow.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Holiday list\nOffice closed on Friday"));

        st.findViewById(R.id.btn_close).performClick();
        assertTrue(st.isFinishing());
        // Back on the list must start frontpage explicitly, not merely finish.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(frontpage.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offInTheDrawerStoresWithoutPostingAndEachTypeIsPosted() {
        frontpage front = Robolectric.buildActivity(frontpage.class).setup().get();
        front.navigationView.getHeaderView(0).findViewById(R.id.noti_on).performClick();
        // The drafting dialog opened from the drawer header offers noti_off. After choosing it, a
        // delivered message is still stored unread (isclose=0) but nothing is posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.noti_off).performClick();
        assertEquals("Notification disabled successfully...", ShadowToast.getTextOfLatestToast());
        deliver("s", "bt", "Quiet", "Not shown");
        assertEquals(1, count("select * from noti_cal where bm='Quiet' and isclose=0"));
        assertEquals(0, posted().size());

        front.navigationView.getHeaderView(0).findViewById(R.id.noti_on).performClick();
        // The same dialog's noti_on turns posting back on for the two deliveries below.
        ShadowDialog.getLatestDialog().findViewById(R.id.noti_on).performClick();
        deliver("st", "bt", "Custom", "Custom text");
        deliver("w", "bi", "Link", "https://example.org/page");
        // The muted message was never posted, so index 0 is the "st" message and index 1 the "w"
        // link.
        assertEquals(2, posted().size());
        assertEquals(R.layout.notification_shown_st, posted().get(0).contentView.getLayoutId());
        // For a "w" message the tap opens its body as a URL via ACTION_VIEW instead of starting an
        // app screen.
        Intent open = shadowOf(posted().get(1).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/page", open.getDataString());
    }

    @Test
    public void bookmarkToggleFeedsNotiMark() {
        deliver("s", "bt", "First", "one");
        deliver("s", "bt", "Second", "two");
        Noti_Fragment list = openList();
        // The list is newest first: "Second" was delivered last and sits at row 0, so row 1 is
        // "First".
        assertEquals("Second", ((TextView) row(list, R.id.listView1, 0).findViewById(R.id.textView1)).getText().toString());
        row(list, R.id.listView1, 1).findViewById(R.id.markk).performClick();
        // The bookmark stores the noti_cal id in notify_mark; the join on id proves it points at
        // "First".
        assertEquals(1, count("select * from notify_mark m join noti_cal n on n.id=m.id where n.bm='First'"));

        menu(list, R.id.action_mark);
        Noti_Mark marks = start(list, Noti_Mark.class);
        ListView marked = marks.findViewById(R.id.listView1);
        assertEquals(1, marked.getAdapter().getCount());
        row(marks, R.id.listView1, 0).performClick();
        ST_Activity st = start(marks, ST_Activity.class);
        assertEquals("First", ((TextView) st.findViewById(R.id.sticky)).getText().toString());
        st.findViewById(R.id.fab).performClick();
        assertEquals(0, count("select * from notify_mark"));
        st.findViewById(R.id.fab).performClick();

        // Unbookmarking from Noti_Mark itself removes the row from both the table and the adapter.
        // With nothing left, the empty-list text is shown.
        row(marks, R.id.listView1, 0).findViewById(R.id.markk).performClick();
        assertEquals(0, count("select * from notify_mark"));
        assertEquals(0, marked.getAdapter().getCount());
        assertEquals(View.VISIBLE, marks.findViewById(R.id.txtNoNotification).getVisibility());
    }

    @Test
    public void deleteAsksFirstThenReloadsAndLeavesSelection() {
        deliver("s", "bt", "A", "a");
        deliver("s", "bt", "B", "b");
        deliver("s", "bt", "C", "c");
        Noti_Fragment list = openList();
        // Deliveries list as C, B, A, so row 1 is B. Bookmarking it lets the final delete show
        // that notify_mark is emptied too.
        row(list, R.id.listView1, 1).findViewById(R.id.markk).performClick();

        assertTrue("the long press is consumed", row(list, R.id.listView1, 0).performLongClick());
        menu(list, R.id.action_delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        // btnok backs out of the confirmation: all three rows survive and the selection check
        // marks are cleared.
        ask.findViewById(R.id.btnok).performClick();
        assertEquals(3, count("select * from noti_cal"));
        assertEquals(View.GONE, row(list, R.id.listView1, 0).findViewById(R.id.checkk).getVisibility());

        menu(list, R.id.action_refresh);
        // A plain tap before the long press does not add row 0 to the selection. Only B is deleted
        // and C stays.
        row(list, R.id.listView1, 0).performClick();
        row(list, R.id.listView1, 1).performLongClick();
        menu(list, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertEquals(0, count("select * from noti_cal where bm='B'"));
        assertEquals("a long press selects its row alone", 1, count("select * from noti_cal where bm='C'"));
        ListView view = list.findViewById(R.id.listView1);
        assertEquals(2, view.getAdapter().getCount());
        assertEquals(View.GONE, row(list, R.id.listView1, 0).findViewById(R.id.checkk).getVisibility());

        menu(list, R.id.action_refresh);
        // action_all selects every row, so the delete below empties noti_cal. The list then shows
        // its empty text.
        menu(list, R.id.action_all);
        menu(list, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertEquals(0, count("select * from noti_cal"));
        assertEquals(0, count("select * from notify_mark"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoNotification).getVisibility());
    }

    /**
     * Presses at the centre of the key's bounds with a DOWN and then an UP 10 ms later, which
     * KeyboardView reads as one tap on that key.
     */
    private static void key(KeyboardView kv, Keyboard.Key key) {
        long t = SystemClock.uptimeMillis();
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        kv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        kv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Labels are comma separated and compared with every key's label. A label found on no key is
     * skipped without error, and a label on two keys presses both.
     */
    private static void type(KeyboardView kv, String labels) {
        for (String label : labels.split(",")) {
            for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
                if (label.contentEquals(k.label)) {
                    key(kv, k);
                }
            }
        }
    }

    @Test
    public void searchTypesWithTheKeyboardFindsOpensAndDeletes() {
        deliver("s", "bt", "Holiday list", "Office closed");
        deliver("st", "bt", "Exam dates", "March");
        Noti_Fragment list = openList();
        menu(list, R.id.action_search);
        Noti_Search search = start(list, Noti_Search.class);
        EditText field = search.findViewById(R.id.clearable_edit);
        KeyboardView kv = search.findViewById(R.id.keyboardview);
        field.performClick();
        assertEquals(View.VISIBLE, kv.getVisibility());

        // "q" is typed and then removed by "Del", leaving "xam d". That matches only inside "Exam
        // dates".
        type(kv, "x,a,m,Space,d,q,Del");
        assertEquals("xam d", field.getText().toString());
        View found = row(search, R.id.list, 0);
        assertEquals(1, ((ListView) search.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Exam dates", ((TextView) found.findViewById(R.id.textView1)).getText().toString());
        found.performClick();
        ST_Activity st = start(search, ST_Activity.class);
        assertTrue(shadowOf((android.webkit.WebView) st.findViewById(R.id.web)).getLastLoadDataWithBaseURL()
                .data.contains("March"));

        // "Done" hides the keyboard and brings back the search_tet view.
        type(kv, "z,Done");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tet).getVisibility());
        assertEquals(View.GONE, kv.getVisibility());

        // setText skips the keyboard. Lower-case "holi" still finds "Holiday list", so the search
        // ignores case. The long press then asks, and btnSet confirms the delete.
        field.setText("holi");
        assertTrue(row(search, R.id.list, 0).performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertEquals(0, count("select * from noti_cal where bm='Holiday list'"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tet).getVisibility());
    }

    @Test
    public void newTokenIsStoredAndFrontpageSubscribes() throws Exception {
        // Empties the field named topics of the shared FirebaseMessaging instance, so a
        // subscription left by an earlier frontpage launch cannot make the final check pass.
        java.lang.reflect.Field topics = FirebaseMessaging.class.getDeclaredField("topics");
        topics.setAccessible(true);
        ((Set<?>) topics.get(FirebaseMessaging.getInstance())).clear();
        frontpage front = Robolectric.buildActivity(frontpage.class).setup().get();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("tok-1");
        assertEquals("tok-1", new SharedPreference().getString(front, "token"));
        // onNewToken stores the token at once but the subscription is still queued on the main
        // looper. It appears only after the idle below.
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }
}
