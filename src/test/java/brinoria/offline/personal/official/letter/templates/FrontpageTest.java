/*
 * Robolectric tests of frontpage's drawer rows, the back-press rating and exit flow, the
 * notification switch, the companion cards and the web screens. start() stores install as true
 * before launching, and no dialog is shown on start after that. Without it, as in the privacy
 * test, the first dialog holds btnSet. Results are read from the next started intent, the latest
 * dialog or toast, and SharedPreference keys such as ratecheckval and notificationstatus.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import brinoria.offline.personal.official.letter.templates.main.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrontpageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreference sp = new SharedPreference();

    private frontpage start() {
        // Setting install first keeps the launch dialog from showing; the back-press test relies
        // on having no dialogs at start.
        sp.putBoolean(context, "install", true);
        return Robolectric.buildActivity(frontpage.class).setup().get();
    }

    private static View row(frontpage activity, int id) {
        // The drawer rows live in the navigation header, not in the activity's content view.
        return activity.navigationView.getHeaderView(0).findViewById(id);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerRevealsItsRowsAndEachOpensItsScreenOrIntent() {
        frontpage activity = start();
        activity.drawer.openDrawer(GravityCompat.START, false);
        // Rows stay invisible right after the drawer opens and are shown once two seconds of
        // looper time have passed.
        assertEquals(View.INVISIBLE, row(activity, R.id.lin10).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, row(activity, R.id.lin10).getVisibility());

        row(activity, R.id.lin3).performClick();
        assertEquals(NotesActivity.class.getName(), next(activity).getComponent().getClassName());
        row(activity, R.id.lin4).performClick();
        // Share wraps an ACTION_SEND intent, carrying the app link in EXTRA_TEXT, inside a
        // chooser.
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://letters.example/app"));
        row(activity, R.id.lin6).performClick();
        // Rating opens the store page for this package through the market scheme.
        assertEquals("market://details?id=" + context.getPackageName(), next(activity).getDataString());
        row(activity, R.id.lin8).performClick();
        assertEquals(Main_policy.class.getName(), next(activity).getComponent().getClassName());
        row(activity, R.id.lin10).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Brinoria", next(activity).getDataString());
        row(activity, R.id.lin5).performClick();
        assertEquals(Noti_Fragment.class.getName(), next(activity).getComponent().getClassName());
        // The lin5 row starts Noti_Fragment and also finishes frontpage.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceAsksForARatingOnceThenExits() {
        frontpage activity = start();
        activity.onBackPressed();
        assertEquals("Press one more time to exit", ShadowToast.getTextOfLatestToast());
        // The first back press only toasts, with no dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.button2).performClick(); // "Yes"
        assertFalse(rate.isShowing());
        // Yes in the rate dialog closes it and opens a second dialog whose Rate Now button opens
        // the store.
        Dialog rateNow = ShadowDialog.getLatestDialog();
        rateNow.findViewById(R.id.button2).performClick(); // "Rate Now"
        assertEquals("market://details?id=" + context.getPackageName(), next(activity).getDataString());
        // ratecheckval becomes 1 after rating, so later back presses skip the rate dialog.
        assertEquals(1, sp.getInt(context, "ratecheckval"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog goodbye = ShadowDialog.getLatestDialog();
        // Rate, rate-now and goodbye give three shown dialogs in all.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertTrue(goodbye.isShowing());
        // The goodbye dialog closes and the activity finishes once 1200 ms of looper time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(activity.isFinishing());
        assertFalse(goodbye.isShowing());
    }

    @Test
    public void notificationOnOffChoiceIsStored() {
        frontpage activity = start();
        row(activity, R.id.noti_on).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The radio buttons mirror the stored choice, which starts at on.
        assertTrue(((RadioButton) dialog.findViewById(R.id.noti_on)).isChecked());
        dialog.findViewById(R.id.noti_off).performClick();
        // Choosing off stores notificationstatus as true and toasts; choosing on later stores
        // false.
        assertTrue(sp.getBoolean(context, "notificationstatus"));
        assertEquals("Notification disabled successfully...", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        row(activity, R.id.noti_on).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.noti_off)).isChecked());
        dialog.findViewById(R.id.noti_on).performClick();
        assertFalse(sp.getBoolean(context, "notificationstatus"));
    }

    @Test
    public void privacyLinkAndCompanionCardsOpenWhenOnlineOrInstalled() {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        ComponentName resume = new ComponentName("com.brinoria.resume", "com.brinoria.resume.Start");
        // Registering an activity with a launcher filter for the companion package makes it look
        // installed, so its card can launch it.
        packages.addActivityIfNotPresent(resume);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(resume, launcher);

        frontpage activity = Robolectric.buildActivity(frontpage.class).setup().get();
        // Without the install flag the first-start dialog shows, and its btnSet opens Main_policy.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        Intent policy = next(activity);
        assertEquals(Main_policy.class.getName(), policy.getComponent().getClassName());
        Main_policy page = Robolectric.buildActivity(Main_policy.class, policy).setup().get();
        WebView web = page.findViewById(R.id.webb);
        assertEquals("https://www.policy-host.example/privacy.php", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.resume_crd).performClick();
        assertEquals(resume, next(activity).getComponent());
        activity.findViewById(R.id.gk_card).performClick();
        // The quiz card opens its store page with a referrer parameter.
        assertEquals("https://play.google.com/store/apps/details?id=brinoria.quiz&referrer=utm_source%3DLetter_ins",
                next(activity).getDataString());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.gk_card).performClick();
        // Offline, the quiz card only toasts, while the installed companion still launches.
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.resume_crd).performClick();
        assertEquals(resume, next(activity).getComponent());
        // The first shown dialog, the privacy one, is reused here; offline its btnSet toasts
        // instead of opening the policy.
        ShadowDialog.getShownDialogs().get(0).findViewById(R.id.btnSet).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        row(activity, R.id.lin8).performClick();
        // Offline, the policy row starts nothing.
        assertNull(next(activity));
    }

    @Test
    @Config(shadows = SaveTest.PrintingWebView.class)
    public void registeredWebScreensStart() throws Exception {
        // getActivityInfo throws NameNotFoundException for an activity missing from the manifest,
        // so these lines fail the test if either screen is undeclared.
        context.getPackageManager().getActivityInfo(new ComponentName(context, openwebview.class), 0);
        context.getPackageManager().getActivityInfo(new ComponentName(context, WebViewActivity.class), 0);
        openwebview open = Robolectric.buildActivity(openwebview.class).setup().get();
        assertTrue(open.findViewById(R.id.openweb) instanceof WebView);
        // fileList is static, so it is cleared before one saved file is added.
        MainActivity2.fileList.clear();
        MainActivity2.fileList.add(new File(Environment.getExternalStorageDirectory(), "SavedTemplates/Offer.pdf"));
        open.createPdfFile();
        // createPdfFile writes a PDF of the same name into BrinoriaTemplates and starts an intent
        // carrying its file URI.
        File written = new File(Environment.getExternalStorageDirectory(), "BrinoriaTemplates/Offer.pdf");
        assertTrue(written.length() > 0);
        assertEquals(Uri.fromFile(written), next(open).getData());

        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = controller.get().findViewById(R.id.fragment_container);
        assertTrue(container.getChildAt(0) instanceof WebView);
        WebViewActivity web = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the back stack still holds one entry, so the fragment is not added a
        // second time.
        assertEquals(1, web.getFragmentManager().getBackStackEntryCount());
    }
}
