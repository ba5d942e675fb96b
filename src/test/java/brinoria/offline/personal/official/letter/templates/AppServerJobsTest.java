/*
 * Robolectric tests that drive frontpage's feedback dialogs and its token registration, then read
 * the forms AppServer recorded. The server starts once for the class, and its record is cleared
 * before each test. A form posted in the background arrives later, so awaitForm and awaitPref poll
 * the record and the preferences while idling the main looper. Shared state between the app and
 * the checks is AppServer's received list plus the SharedPreference keys fcm_update and isvalid.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import apphouse.stub.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and token registration, posted by frontpage to the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppServerJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reads the same stored preferences the app writes, such as fcm_update and isvalid.
     */
    private final SharedPreference sp = new SharedPreference();

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    @Before
    public void forgetForms() {
        // Clearing keeps forms from an earlier test from satisfying awaitForm or count here.
        AppServer.clear();
    }

    @Test
    public void feedbackFromTheDrawerIsPostedToTheServer() throws Exception {
        frontpage activity = Robolectric.buildActivity(frontpage.class).setup().get();
        // The drawer header row lin7 opens the feedback dialog.
        activity.navigationView.getHeaderView(0).findViewById(R.id.lin7).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.editText1)).setText("Helpful");
        ((EditText) feedback.findViewById(R.id.editText2)).setText("me@mail.example");
        feedback.findViewById(R.id.btnSend).performClick();
        // The toast and the dismissal come at once, before the post arrives, so the form is
        // awaited only afterwards.
        assertEquals("Feedback send,Thank you ", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isShowing());

        Map<String, String> form = awaitForm("/apps/appfeedback.php");
        assertEquals("Letter Template", form.get("type"));
        assertEquals("Helpful", form.get("feedback"));
        assertEquals("me@mail.example", form.get("email"));
        // vcode follows the package's versionCode, as the change to 2 in the token test shows.
        assertEquals("1", form.get("vcode"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, form.get("model"));
    }

    @Test
    public void feedbackIsRefusedWhenEmptyOrOffline() throws Exception {
        frontpage activity = Robolectric.buildActivity(frontpage.class).setup().get();
        activity.navigationView.getHeaderView(0).findViewById(R.id.lin7).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("Please type your valuable feedback here ", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());

        // the rate dialog's "No" leads to its own feedback form
        activity.onBackPressed();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Dialog rateFeedback = ShadowDialog.getLatestDialog();
        rateFeedback.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(rateFeedback.isShowing());

        // With no active network the app treats itself as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) feedback.findViewById(R.id.editText1)).setText("Helpful");
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        // A post would be asynchronous, so the test waits briefly before asserting that none
        // arrived.
        Thread.sleep(300);
        assertEquals(0, count("/apps/appfeedback.php"));
    }

    @Test
    public void tokenIsRegisteredThenUpdatedForANewVersion() throws Exception {
        // A fixed ANDROID_ID makes device_id predictable in the posted form.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(token);

        // Starting frontpage after the new token is stored triggers the register post.
        Robolectric.buildActivity(frontpage.class).setup();
        Map<String, String> register = awaitForm("/apps/gcm_register.php");
        assertEquals(token, register.get("regId"));
        assertEquals("device-42", register.get("device_id"));
        assertEquals("1.0", register.get("vname"));
        assertEquals("1", register.get("vcode"));
        // fcm_update records the version code that was registered, here 1.
        awaitPref("fcm_update", 1);
        assertEquals(1, sp.getInt(context, "isvalid"));

        AppServer.clear();
        Robolectric.buildActivity(frontpage.class).setup();
        Thread.sleep(300);
        // A restart with the same version code posts to neither endpoint, so the two counts sum to
        // 0.
        assertEquals("registered once per version", 0, count("/apps/gcm_register.php") + count("/apps/gcm_update.php"));

        // Raising versionCode to 2 makes the next start send an update and store 2 under
        // fcm_update.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
        Robolectric.buildActivity(frontpage.class).setup();
        Map<String, String> update = awaitForm("/apps/gcm_update.php");
        assertEquals(token, update.get("regId"));
        assertEquals("device-42", update.get("device_id"));
        assertEquals("2", update.get("vcode"));
        awaitPref("fcm_update", 2);
    }

    /**
     * Counts recorded forms whose path matches exactly, giving 0 when none arrived.
     */
    private static int count(String path) {
        int n = 0;
        for (AppServer.Form form : AppServer.received()) {
            n += form.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    private Map<String, String> awaitForm(final String path) throws Exception {
        // A one-element array lets the anonymous Callable hand its result back out.
        final Map<String, String>[] found = new Map[1];
        await(path, new Callable<Boolean>() {
            public Boolean call() {
                // The loop keeps overwriting the match, so the latest matching form wins.
                for (AppServer.Form form : AppServer.received()) {
                    if (form.path.equals(path)) {
                        found[0] = form.fields;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private void awaitPref(final String key, final int value) throws Exception {
        await(key + " = " + value, new Callable<Boolean>() {
            public Boolean call() {
                return sp.getInt(context, key) == value;
            }
        });
    }

    /** Waits up to 10 s for a background post, running the main looper's posted work meanwhile. */
    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Runs callbacks the background job posted to the main thread before each check, since
            // pref writes or dismissals may wait there.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // The failure message lists everything the server received, which helps spot a wrong path.
        fail("timed out waiting for " + what + "; server has " + AppServer.received());
    }
}
