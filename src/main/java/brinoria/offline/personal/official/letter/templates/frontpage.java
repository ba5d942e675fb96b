/*
 * Serves as the app's home screen: it wires the main cards and a navigation drawer to other
 * activities, external apps and store pages, places banner, rectangle and interstitial ads, and
 * prepares the local SQLite tables whose unread notification rows drive the badge. Much of its
 * state lives in the static SharedPreference helper `sp`, under keys such as "install",
 * "addloded", "permission", "notificationstatus" and "fcm_update", which several methods and
 * background tasks read and write. onCreate must run first because it assigns `db1`,
 * `notification_txt`, `drawer` and the receiver that onResume, onBackPressed and onPause rely on.
 * On exit, onBackPressed hands control to ratefun, which chains rating and feedback dialogs, an
 * optional interstitial and finally exit_dia, which finishes the activity. Push-token registration
 * with the server runs in one of two AsyncTasks, at most once per app version code.
 */
package brinoria.offline.personal.official.letter.templates;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import brinoria.offline.personal.official.letter.templates.Activity.View_Activity;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Launcher-style screen: it both hosts the home cards and owns the exit sequence, so finishing it
 * from the notification entries or the back flow leaves no copy of it on the back stack.
 */
public class frontpage extends AppCompatActivity {

    TextView template_txt, save_txt, gk_txt, resume_txt;
    SQLiteDatabase db, db1;
    ImageView notes;
    CardView template_card, save_card, gk_card;
    TextView notification_txt;
    LinearLayout adslayout;
    /**
     * Counts back presses with the drawer closed: 0 means the next press only shows a hint toast,
     * and any nonzero value sends the press to ratefun; nothing in this class resets it to 0.
     */
    int back_flag = 0;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it must exist
     * before the first onResume.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set to 1 by the rating and feedback buttons in ratefun; the dismiss listeners read it to
     * decide whether dismissing a dialog should move on to the exit path or leave the next dialog
     * in charge. It keeps its value across later ratefun calls.
     */
    int feedcheck;
    ImageView noti_img;
    Toolbar toolbar;
    /**
     * On each broadcast it calls WakeLocker.acquire and then WakeLocker.release straight away,
     * with the application context rather than the activity.
     */
    private final BroadcastReceiver mHandleMessageReceiverdic = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WakeLocker.acquire(getApplicationContext());
            WakeLocker.release();
        }
    };

    /**
     * Static so the single banner built by load_add can be moved into a layout by load_addFromMain
     * from any caller that passes a context and a target layout.
     */
    public static LinearLayout add;
    public static com.google.android.gms.ads.AdView adView;
    public static com.google.android.gms.ads.AdRequest request;
    /**
     * One shared helper instance used by the static ad method and by the instance methods;
     * AsyncTasks below create their own instances but use the same keys.
     */
    public static SharedPreference sp = new SharedPreference();
    /**
     * Moves the shared banner into add1: the banner is first detached from its current parent,
     * then added only if the "addloded" flag says an ad has loaded; if the flag is not 1 the
     * layout is left untouched. Any exception, such as from a null add1, is swallowed.
     */
    public static void load_addFromMain(Context context, LinearLayout add1) {
        add = add1;
        try {
            if (adView != null) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    // A view can have only one parent, so the banner must be detached before it is
                    // added elsewhere; removeAllViews clears every child of the old parent, not
                    // just the banner.
                    parent.removeAllViews();
                }
            }
            // load_add writes 0 under "addloded" when it starts a request and 1 only in
            // onAdLoaded, so the banner is placed only after an ad has actually arrived.
            if (sp.getInt(context, "addloded") == 1) {
                add.setVisibility(View.VISIBLE);
                // Clearing the target first keeps a second call from stacking views or adding the
                // banner twice.
                add.removeAllViews();
                add.addView(adView);
            }

        } catch (Exception e) {
        }
    }


    /**
     * Loaded once in onCreate and shown, if ready, at the end of the exit flow in ratefun; each
     * show replaces its listener so the close callback leads to exit_dia.
     */
    InterstitialAd interstitialAd;
    private FragmentManager fragmentManager;
    DataBaseHelper myDbHelper;
    CardView resume_crd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll turns off thread-policy detection, so disk and network work on the main thread
        // is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // A VM policy built with no detections enabled replaces whatever VM policy was in force,
        // so no VM-level violations are reported for this process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_frontpage);
        // Hides the status bar for this window; it is set after setContentView and applies to the
        // existing window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        notes = findViewById(R.id.notes);
        save_card = findViewById(R.id.save_card);
        gk_card = findViewById(R.id.gk_card);
        template_card = findViewById(R.id.template_card);
        template_txt = findViewById(R.id.template_txt);
        save_txt = findViewById(R.id.save_txt);
        gk_txt = findViewById(R.id.gk_txt);
        resume_txt = findViewById(R.id.resume_txt);
        resume_crd = findViewById(R.id.resume_crd);
        // One typeface from the assets folder is shared by the four card labels; createFromAsset
        // throws if the asset is missing, which would stop onCreate.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "georgiabolditalic.ttf");
        template_txt.setTypeface(typeface);
        save_txt.setTypeface(typeface);
        gk_txt.setTypeface(typeface);
        resume_txt.setTypeface(typeface);
        // Initialises the ads library with the app id before any ad request in this method is
        // made.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // Until the consent dialog's Agree button stores true under "install", the dialog is shown
        // on every launch.
        if (!sp.getBoolean(this, "install")) {
            privacy_dialog();
        }

        // Records screen metrics in preferences on every creation, so the stored values follow the
        // current orientation and display.
        smallestWidth();


        // Reacts only to the local "registrationComplete" broadcast by subscribing to the "global"
        // messaging topic; since it is registered only while resumed, a broadcast sent while
        // paused is missed.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide
                    // notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                }
            }
        };

        // Token sync has two paths. When "isvalid" is 0 and a stored token exists, gcmpost_update2
        // posts the full registration; otherwise gcmpost_update1 runs only if the stored
        // "fcm_update" value is below the current version code. Both tasks write the current
        // version code under "fcm_update" when done, so for example a stored 12 with version code
        // 13 triggers one update, stores 13, and later launches of version 13 skip it.
        final SharedPreference spff = new SharedPreference();
        int isValid = spff.getInt(frontpage.this, "isvalid");
        if (isValid == 0) {
            final String token = spff.getString(frontpage.this, "token");
            // An empty stored token skips the registration post entirely, leaving "fcm_update"
            // unchanged.
            if (token.length() > 0) {
                String id = FirebaseInstanceId.getInstance().getToken();
                new gcmpost_update2().execute(id);
            }
        } else {
            final int fcmUpdateVersion = spff.getInt(frontpage.this, "fcm_update");
            if (fcmUpdateVersion < Utils.versioncode_get(frontpage.this)) {
                String id = FirebaseInstanceId.getInstance().getToken();
                new gcmpost_update1().execute(id);
            }
        }
        // Builds the shared banner and starts loading it; it is not attached here, and
        // load_addFromMain places it once "addloded" is 1.
        load_add(add);
        adslayout = findViewById(R.id.adslayout);
        // The medium rectangle on this screen lives in adslayout and becomes visible only when its
        // ad loads.
        load_add_rect(adslayout);

        notification_txt = findViewById(R.id.notifi_count);
        noti_img = findViewById(R.id.noti_img);

        // This screen is finished before Noti_Fragment starts, so pressing back there does not
        // return to this instance.
        noti_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent in = new Intent(frontpage.this, Noti_Fragment.class);
                startActivity(in);

            }
        });

        // Requested during onCreate so the ad has time to load before the user leaves; ratefun
        // falls back to exit_dia when it is not loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // createDataBase failure is turned into an Error, which ends the activity instead of
        // continuing without the bundled database.
        myDbHelper = new DataBaseHelper(this);
        try {
            myDbHelper.createDataBase();
            System.out.println("createDataBase");

        } catch (IOException ioe) {
            System.out.println(ioe + "Unable to create database");
            throw new Error("Unable to create database");
        }

        try {
            // An SQLException from opening is rethrown unchanged, so it also stops onCreate.
            myDbHelper.openDataBase();
            System.out.println("openDataBase");
        } catch (SQLException sqle) {
            throw sqle;
        }
        // A private app database separate from the helper's; onDestroy closes it, and visible()
        // queries it on every resume.
        db1 = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        String table_name1 = "noti_cal";
        // CREATE TABLE IF NOT EXISTS makes repeated launches harmless, but a table that already
        // exists keeps its old columns even if this definition changes; isshow defaults to 0 and
        // rows with isclose 0 are what visible() counts.
        String sq = "CREATE TABLE IF NOT EXISTS " + table_name1 + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);";
        db1.execSQL(sq);

        String table_name = "draft_table";
        String sq1 = "CREATE TABLE IF NOT EXISTS " + table_name + " (temp_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,temp_title VARCHAR,user_title VARCHAR,template VARCHAR);";
        db1.execSQL(sq1);

        String table_name2 = "notes_table";
        String sq2 = "CREATE TABLE IF NOT EXISTS " + table_name2 + " (temp_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,notes VARCHAR);";
        db1.execSQL(sq2);

        // Readable handle on the helper's database, kept open until onDestroy closes the helper.
        db = myDbHelper.getReadableDatabase();


        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }
        });

        navigationView = findViewById(R.id.nav_view);
        // Called before the header is inflated; it only touches the menu list, which is the
        // NavigationView's first child.
        disableNavigationViewScrollbars(navigationView);
        // The inflated header holds every drawer row; it is kept in the `view` field because the
        // row animations below read its height and visibility later.
        view = navigationView.inflateHeaderView(R.layout.nav_header_main);

        final LinearLayout nav_top = view.findViewById(R.id.nav_top);
        // Starts hidden and is hidden again each time the drawer closes.
        nav_top.setVisibility(View.INVISIBLE);
        final RelativeLayout ver = view.findViewById(R.id.ver);
        PackageInfo pInfo = null;

        try {
            // On failure pInfo stays null; the next lines read its fields directly.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int codeVersion = pInfo.versionCode;
        String name = pInfo.versionName;
        TextView ver_text = view.findViewById(R.id.version_text);
        TextView ver_name = view.findViewById(R.id.version_name);
        // The header shows the numeric version code and the version name as labels.
        ver_text.setText("V.code:" + codeVersion);
        ver_name.setText("V.name:" + name);
        final TextView home_image = view.findViewById(R.id.home_image);

        final LinearLayout lin2 = view.findViewById(R.id.lin2);

        final LinearLayout lin3 = view.findViewById(R.id.lin3);

        final TextView share_image = view.findViewById(R.id.share_image);
        final LinearLayout lin4 = view.findViewById(R.id.lin4);

        final TextView notifi_image = view.findViewById(R.id.notifi_image);
        final LinearLayout lin5 = view.findViewById(R.id.lin5);
        final LinearLayout noti_on = view.findViewById(R.id.noti_on);

        final TextView settings_image = view.findViewById(R.id.settings_image);
        final LinearLayout lin6 = view.findViewById(R.id.lin6);


        final TextView privacy_policy_image = view.findViewById(R.id.privacy_policy_image);
        final LinearLayout lin7 = view.findViewById(R.id.lin7);


        final TextView moreapp_image = view.findViewById(R.id.moreapp_image);
        final LinearLayout lin8 = view.findViewById(R.id.lin8);
        final LinearLayout lin10 = view.findViewById(R.id.lin10);


        // Opening saved files goes through the storage-permission check rather than straight to
        // the next screen.
        save_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePermissionFun();
            }
        });
        notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(frontpage.this, NotesActivity.class);
                startActivity(i);

            }
        });

        gk_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the companion app when its package is installed; otherwise opens its
                // store page if a network is available, else shows a toast and does nothing more.
                if (Utils.appInstalledOrNot(frontpage.this, "brinoria.quiz")) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("brinoria.quiz");
                    startActivity(launchIntent);
                } else {
                    if (Utilss.isNetworkAvailable(frontpage.this)) {
                        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=brinoria.quiz&referrer=utm_source%3DLetter_ins"));
                        startActivity(viewIntent);
                    } else {
                        Toast.makeText(frontpage.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        resume_crd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same launch-or-store pattern as the other card, for a different package.
                if (Utils.appInstalledOrNot(frontpage.this, "com.brinoria.resume")) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.brinoria.resume");
                    startActivity(launchIntent);
                } else {
                    if (Utilss.isNetworkAvailable(frontpage.this)) {
                        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.brinoria.resume&referrer=utm_source%3DLetter_ins"));
                        startActivity(viewIntent);
                    } else {
                        Toast.makeText(frontpage.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        template_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(frontpage.this, ListActivity.class);
                startActivity(i);
            }
        });

        drawer = findViewById(R.id.drawer_layout);

        // Both string resources passed to the toggle are the app name; they serve as the
        // accessibility descriptions for the open and close actions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                nav_top.setVisibility(View.INVISIBLE);

            }

            // Every opening first hides all ten rows, then reveals them one by one, so each
            // opening replays the animation from a blank header.
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
                ver.setVisibility(View.INVISIBLE);
                lin2.setVisibility(View.INVISIBLE);
                lin3.setVisibility(View.INVISIBLE);
                lin4.setVisibility(View.INVISIBLE);
                lin5.setVisibility(View.INVISIBLE);
                noti_on.setVisibility(View.INVISIBLE);
                lin6.setVisibility(View.INVISIBLE);
                lin7.setVisibility(View.INVISIBLE);
                lin8.setVisibility(View.INVISIBLE);
                lin10.setVisibility(View.INVISIBLE);

                // reveal the menu rows one after another with a flip animation
                View rows[] = new View[10];
                rows[0] = ver;
                rows[1] = lin2;
                rows[2] = lin3;
                rows[3] = lin4;
                rows[4] = lin5;
                rows[5] = noti_on;
                rows[6] = lin6;
                rows[7] = lin10;
                rows[8] = lin7;
                rows[9] = lin8;
                for (int i = 0; i < rows.length; i++) {
                    final View rowView = rows[i];

                    // Row i starts after i * 100 ms; with a 175 ms animation the first row
                    // finishes at 175 ms and the tenth (lin8) starts at 900 ms and finishes at
                    // 1075 ms.
                    rowView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            rowView.setVisibility(View.VISIBLE);
                            // Makes sure the whole header is visible before any row animates
                            // inside it.
                            view.setVisibility(View.VISIBLE);
                            // The height is read when the runnable runs, after the drawer has laid
                            // out, so the value reflects the real header size.
                            FlipAnimation flipAnimation = new FlipAnimation(90, 0, 0, view.getHeight() / 2.0f);
                            flipAnimation.setDuration(175);

                            // setFillAfter keeps the final frame until the end callback clears it.
                            flipAnimation.setFillAfter(true);
                            flipAnimation.setInterpolator(new AccelerateInterpolator());

                            flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Clearing the animation leaves the row in its plain visible
                                    // state, so the next opening starts from a normal view.
                                    rowView.clearAnimation();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            rowView.startAnimation(flipAnimation);
                        }
                    }, i * 100);


                }
            }
        };
        // setDrawerListener replaces any listener set earlier; syncState aligns the toolbar icon
        // with the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        lin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home row only closes the drawer because this screen is already home.
                drawer.closeDrawers();
            }
        });
        lin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(frontpage.this, NotesActivity.class);
                startActivity(i);
                drawer.closeDrawers();

            }
        });

        // Shares a fixed subject and body through the system chooser with plain text type.
        lin4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String sAux = "LETTER TEMPLATES";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, sAux);
                String body = "To get impressive Business and Personal Letters in standard format, click the below link to download Letter Templates app \n\nhttps://letters.example/app\n\n";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
                drawer.closeDrawers();
            }
        });
        lin10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The developer page is opened only with a network; the drawer closes in both
                // cases.
                if (Utilss.isNetworkAvailable(frontpage.this)) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Brinoria"));
                    startActivity(viewIntent);
                } else {
                    Toast.makeText(frontpage.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
                drawer.closeDrawers();
            }
        });
        lin5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the notification icon: this screen finishes before Noti_Fragment opens.
                finish();
                Intent in = new Intent(frontpage.this, Noti_Fragment.class);
                startActivity(in);
                drawer.closeDrawers();

            }
        });
        noti_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first, then the drawer closes behind it.
                notification_on_off_dialog();
                drawer.closeDrawers();

            }
        });
        lin6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.closeDrawer(GravityCompat.START);
                // If no app can handle the market URI, the exception is caught and only printed,
                // so nothing visible happens.
                try {
                    final String appPackageName = getPackageName();
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName));
                    startActivity(viewIntent);
                } catch (Exception e) {
                    System.out.println("market error:" + e);
                }
            }
        });
        lin7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback dialog is opened before the drawer is closed, so the dialog appears
                // over the closing drawer.
                send_feed();
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        lin8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);

                // The policy screen needs a network; without one only a toast is shown.
                if (Utilss.isNetworkAvailable(frontpage.this)) {
                    Intent in = new Intent(frontpage.this, Main_policy.class);
                    startActivity(in);
                } else {
                    Toast.makeText(frontpage.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    DrawerLayout drawer;
    NavigationView navigationView;
    View view;

    /**
     * Removes the scrollbar from the drawer's menu list; the cast assumes the first child is the
     * menu list, and a null view or child just skips the call.
     */
    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * Creates a fresh smart banner inside ad_lay on each call, so repeated calls add more banners;
     * ad_lay is made visible only when the ad loads.
     */
    public void adds(final LinearLayout ad_lay) {
        AdView adView = new AdView(getApplicationContext());
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdSize adSize = AdSize.SMART_BANNER;
        ad_lay.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad_lay.setVisibility(View.VISIBLE);
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Replaces the shared static banner with a new one each call. The flag is reset to 0 before
     * loading, so a stale 1 from an earlier banner cannot cause an unloaded one to be shown; a
     * failed load leaves it at 0.
     */
    public void load_add(final LinearLayout add1) {
        adView = new com.google.android.gms.ads.AdView(frontpage.this);
        AdSize adSize = AdSize.SMART_BANNER;
        adView.setAdUnitId("YOUR_MAIN_BANNER_AD_UNIT_ID");
        request = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.setAdSize(adSize);
        sp.putInt(getApplicationContext(), "addloded", 0);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                sp.putInt(getApplicationContext(), "addloded", 1);
                // The flag is stored before the superclass call, so a load_addFromMain running
                // after this callback sees 1.
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

        });
        adView.loadAd(request);

        // Detaches the banner if it already has a parent, the same step load_addFromMain performs
        // before adding it elsewhere.
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    /**
     * Writes four display values as strings: "smallestWidth" in dp, the raw pixel sizes, and under
     * "density" the densityDpi value rather than the scale factor, so a scale of 3.0 is stored as
     * 480.
     */
    public void smallestWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The dp values are widthDps and heightDps. For example, 1080x1920 px at density 3.0 gives
        // 360x640 dp, so the smallest width is 360.
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        float scaleFactor = displayMetrics.density;
        float widthDps = widthPixels / scaleFactor;
        float heightDps = heightPixels / scaleFactor;

        // Taking the smaller side makes the value independent of orientation; the 1080x1920
        // example gives 360 in portrait and in landscape.
        float smallestWidth = Math.min(widthDps, heightDps);
        System.out.println("Width Pixels : " + widthPixels);
        System.out.println("Height Pixels : " + heightPixels);
        System.out.println("Dots per inch : " + displayMetrics.densityDpi);
        System.out.println("Scale Factor : " + scaleFactor);
        System.out.println("Smallest Width : " + smallestWidth);

        sp.putString(getApplicationContext(), "smallestWidth", "" + smallestWidth);
        sp.putString(getApplicationContext(), "widthPixels", "" + widthPixels);
        sp.putString(getApplicationContext(), "heightPixels", "" + heightPixels);
        sp.putString(getApplicationContext(), "density", "" + displayMetrics.densityDpi);
    }

    /**
     * Back has three outcomes: an open drawer is closed; the first press with it closed only shows
     * a hint and bumps back_flag; every later press starts the rating and exit flow in ratefun.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {

            drawer.closeDrawer(GravityCompat.START);
        } else if (back_flag != 0) {
            ratefun();
            System.out.println("shown==1");
        } else {
            back_flag++;
            Utilss.toast_normal(frontpage.this, "Press one more time to exit");
        }

    }

    SharedPreference sharedPreference = new SharedPreference();

    /**
     * Builds three dialogs up front: a rating question, a follow-up prompt that links to the
     * store, and a feedback form. Which one opens first depends on Utilss.rate_check; when it
     * returns false the interstitial or exit_dia follows directly. Every route that leaves through
     * a dismiss listener ends in exit_dia, which finishes the activity.
     */
    public void ratefun() {
        Button rate_no, rate_ok, button1, button2;
        TextView privacy;

        final Dialog ratedia = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ratedia.setContentView(R.layout.rate);
        rate_no = ratedia.findViewById(R.id.button2);
        rate_ok = ratedia.findViewById(R.id.button1);

        final Dialog yesratedialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        yesratedialog.setContentView(R.layout.rate1);
        button2 = yesratedialog.findViewById(R.id.button2);
        button1 = yesratedialog.findViewById(R.id.button1);

        // The feedback form uses a light device-default dialog theme with a minimum width, unlike
        // the two translucent full-window rating dialogs.
        final Dialog feedratedialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        feedratedialog.setContentView(R.layout.send_feedback);
        Button btnSend = feedratedialog.findViewById(R.id.btnSend);
        final EditText editText1 = feedratedialog.findViewById(R.id.editText1);
        final EditText mail_txt = feedratedialog.findViewById(R.id.editText2);
        privacy = feedratedialog.findViewById(R.id.privacy);
        // The privacy link in the form opens the policy screen over the dialog when online; the
        // form stays open behind it.
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(frontpage.this)) {
                    Intent in = new Intent(frontpage.this, Main_policy.class);
                    startActivity(in);
                } else {
                    Utils.toast_center(frontpage.this, "Please check your internet connection");
                }
            }
        });

        // Focus starts in the email field; editText1 holds the feedback text itself.
        mail_txt.requestFocus();
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing clears any error mark on the feedback field.
                editText1.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty feedback is rejected with a toast and the form stays open.
                if (editText1.getText().toString().length() == 0) {
                    Utils.toast_center(frontpage.this, "Please enter your feedback");
                } else {
                    // The keyboard is hidden before the form closes, otherwise it could stay up
                    // over the next screen.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);

                    if (Utils.isNetworkAvailable(frontpage.this)) {
                        // Created inside a click handler on the main thread, so the message sent
                        // from the worker is handled on the main looper.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                };
                                runOnUiThread(runnable);
                            }
                        };

                        // The network post runs on its own thread because send_feedback blocks;
                        // the toast and dismissal below run at once without waiting, and the
                        // post's outcome is not reported to the user.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    send_feedback(editText1.getText() + "", mail_txt.getText() + "");
                                } catch (Exception e) {
                                }
                                // Sent even when send_feedback threw, since the catch above
                                // swallows every exception.
                                handler.sendEmptyMessage(0);
                            }
                        }.start();

                        Utils.toast_center(frontpage.this, "Feedback sent, Thank you");
                        // Dismissing the form fires its dismiss listener, which leads to the
                        // interstitial or exit_dia.
                        feedratedialog.dismiss();
                    } else {
                        Utils.toast_center(frontpage.this, "Please check your internet connection");
                    }
                }
            }
        });
        // The store button opens this app's market page and then dismisses the prompt; it does not
        // change feedcheck.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final String appPackageName = getPackageName();
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName));
                    startActivity(viewIntent);
                } catch (Exception e) {
                    System.out.println();
                }
                yesratedialog.dismiss();
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting feedcheck before the dismiss makes the form's own dismiss listener take
                // the interstitial path when the form later closes.
                feedcheck = 1;
                feedratedialog.show();
                yesratedialog.dismiss();
            }
        });

        rate_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 1 under "ratecheckval" and sets feedcheck before dismissing, so the
                // dismiss listener of the rating dialog does not start the exit while the
                // follow-up prompt opens.
                feedcheck = 1;
                sp.putInt(getApplicationContext(), "ratecheckval", 1);
                ratedia.dismiss();
                yesratedialog.show();
            }
        });
        rate_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag updates as the other rating button, but this one leads straight to the
                // feedback form.
                sp.putInt(getApplicationContext(), "ratecheckval", 1);
                feedcheck = 1;
                ratedia.dismiss();
                feedratedialog.show();
            }
        });
        // Only runs the exit when feedcheck is 0; this dialog is shown only after rate_no has set
        // it to 1, so in these flows dismissing it leaves the activity open.
        yesratedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // The listener is attached after show(); the close callback posts to the UI thread
                // and skips exit_dia if the activity is already finishing.
                if (feedcheck == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (!isFinishing()) {
                                            exit_dia();

                                        }


                                    }
                                });

                            }

                        });


                    } else {
                        exit_dia();
                    }
                }
            }
        });
        // Handles a dismissal with no button pressed, for example by back, when feedcheck is still
        // 0: show the interstitial if loaded, otherwise exit straight away.
        ratedia.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (feedcheck == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (!isFinishing()) {
                                            exit_dia();

                                        }


                                    }
                                });

                            }

                        });


                    } else {
                        exit_dia();
                    }
                }
            }
        });


        // Both branches end in exit_dia: feedcheck 1 first tries the interstitial, and any other
        // value exits directly.
        feedratedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (feedcheck == 1) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (!isFinishing()) {
                                            exit_dia();

                                        }


                                    }
                                });

                            }

                        });


                    } else {
                        exit_dia();
                    }
                } else {
                    exit_dia();
                }
            }
        });

        // Utilss.rate_check decides whether the rating question appears at all; if not, the
        // interstitial or the exit screen follows right away.
        if (Utilss.rate_check(frontpage.this)) {
            ratedia.show();
        } else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!isFinishing()) {
                                exit_dia();

                            }


                        }
                    });

                }

            });


        } else {
            exit_dia();
        }
    }


    /**
     * Shows a full-window exit screen that cannot be cancelled by back or outside touches, then
     * after 1200 ms finishes the activity and dismisses the dialog. The dialog is shown
     * synchronously before the delay runs out; dismiss sits in a try so a window already torn down
     * only prints a stack trace.
     */
    public void exit_dia() {

        final Dialog exit_dia = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        exit_dia.setContentView(R.layout.exit_lay);
        exit_dia.setCanceledOnTouchOutside(false);
        exit_dia.setCancelable(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                try {
                    exit_dia.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1200);

        exit_dia.show();

    }

    /**
     * Shows the privacy page in a WebView inside a full-window dialog; the progress bar is hidden
     * once loading reports 100.
     */
    private void showPrivacy() {
        final Dialog main = new Dialog(frontpage.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        main.requestWindowFeature(Window.FEATURE_NO_TITLE);
        main.setContentView(R.layout.privacy);
        final ProgressBar progressBar = main.findViewById(R.id.progressBar);

        WebView webView = main.findViewById(R.id.webView);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        String url = "https://www.apphouse.example/privacy.php";
        webView.loadUrl(url);
        // Consuming every long click suppresses the WebView's text-selection and context actions.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        main.show();
    }

    /**
     * Blocking HTTP POST of feedback with type, email, version code and device model; it must run
     * off the main thread, as both callers do. Each response line is logged, and any IOException
     * is dropped without notice.
     */
    public void send_feedback(String feedback, String email) {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpPost httpPost = new HttpPost("https://www.apphouse.example/apps/appfeedback.php");
        HttpResponse response;
        try {
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
            // The text is URL-encoded here and encoded again by the form entity, so an input of "a
            // b" becomes "a+b" and goes over the wire as "a%2Bb"; the email field is encoded only
            // once.
            String encodedFeedback = URLEncoder.encode(feedback, "UTF-8");
            nameValuePairs.add(new BasicNameValuePair("type", "Letter Template"));
            nameValuePairs.add(new BasicNameValuePair("feedback", encodedFeedback));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            // Version code comes from pInfo read at the top of this method.
            nameValuePairs.add(new BasicNameValuePair("vcode", "" + pInfo.versionCode));
            nameValuePairs.add(new BasicNameValuePair("model", Utilss.getDeviceName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            response = httpClient.execute(httpPost);
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line = "";
            while ((line = rd.readLine()) != null) {
                Log.e("HttpResponse", line);
            }
        } catch (IOException e) {
        }
    }
    /**
     * Standalone feedback form opened from the drawer: same layout and the same background posting
     * as in ratefun, but its privacy link opens the in-dialog WebView and sending does not lead to
     * the exit flow.
     */
    public void send_feed() {
        Button btnSent;
        final Dialog rating_dialog = new Dialog(frontpage.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        rating_dialog.setContentView(R.layout.send_feedback);
        btnSent = rating_dialog.findViewById(R.id.btnSend);
        final EditText txtFeedBack = rating_dialog.findViewById(R.id.editText1);
        final TextView privacy = rating_dialog.findViewById(R.id.privacy);
        final EditText txtemail = rating_dialog.findViewById(R.id.editText2);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the privacy WebView opens so it does not cover the
                // page.
                if (Utilss.isNetworkAvailable(frontpage.this)) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(privacy.getWindowToken(), 0);
                    showPrivacy();
                } else {
                    Toast.makeText(frontpage.this, "Please check your internet connection ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView txt_heading = rating_dialog.findViewById(R.id.rep_heading);
        txt_heading.setText("Please type your feedback here ");
        btnSent.setText("Submit");
        btnSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text keeps the dialog open with a toast; otherwise the keyboard is hidden
                // and the post is started on a worker thread when online.
                if (txtFeedBack.getText().toString().length() == 0) {
                    Utilss.toast_normal(frontpage.this, "Please type your valuable feedback here ");
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            btnSent.getWindowToken(), 0);
                    if (Utilss.isNetworkAvailable(frontpage.this)) {
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                };
                                runOnUiThread(runnable);
                            }
                        };
                        // As in ratefun, the toast and dismissal do not wait for the post, and
                        // exceptions inside it are swallowed.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    send_feedback(txtFeedBack.getText() + "", txtemail.getText() + "");
                                } catch (Exception e) {
                                }
                                handler.sendEmptyMessage(0);
                            }
                        }.start();
                        Utilss.toast_normal(frontpage.this, "Feedback send,Thank you ");
                        rating_dialog.dismiss();
                    } else {
                        Utilss.toast_normal(frontpage.this, "Please check your internet connection");
                    }
                }
            }
        });
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the send and
        // privacy handlers do.
        InputMethodManager imm = (InputMethodManager) frontpage.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        rating_dialog.show();
    }

    /**
     * Counts rows in noti_cal with isclose 0 to drive the badge: 0 hides it, 1 to 9 show the
     * number, and anything larger shows "9+", so a count of 14 reads "9+". It needs db1 and
     * notification_txt from onCreate.
     */
    public void visible() {
        Cursor c = db1.rawQuery("select * from noti_cal where isclose=0", null);
        int count = c.getCount();
        // The cursor is closed as soon as the count is read, since only the row count is used.
        c.close();
        if (count != 0) {
            notification_txt.setVisibility(View.VISIBLE);
            if (count <= 9) {
                notification_txt.setText("" + count);
            } else {
                notification_txt.setText("" + 9 + "+");
            }

        } else {
            notification_txt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge reflects rows changed by other screens while this one
        // was in the background.
        visible();
        // Registration here is paired with the unregister in onPause, so the receiver is active
        // only while the screen is in front.
        LocalBroadcastManager.getInstance(frontpage.this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));

    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause to mirror the registration order in onResume.
        LocalBroadcastManager.getInstance(frontpage.this).unregisterReceiver(mRegistrationBroadcastReceiver);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes both databases; onResume does not run after onDestroy, so visible() never sees
        // the closed handle.
        db1.close();
        myDbHelper.close();
        super.onDestroy();
    }

    /**
     * Consent dialog that cannot be cancelled: only the agree button stores "install" as true and
     * closes it, while the other button opens the policy screen and leaves the dialog in place.
     */
    public void privacy_dialog() {
        TextView btnSet, btnOk, privacy, txt;
        final Dialog privacy_dia = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        privacy_dia.setContentView(R.layout.privacy_dia);
        privacy_dia.setCancelable(false);
        privacy = privacy_dia.findViewById(R.id.privacy);
        btnSet = privacy_dia.findViewById(R.id.btnSet);
        btnOk = privacy_dia.findViewById(R.id.btnok);
        txt = privacy_dia.findViewById(R.id.editText1);
        privacy.setText("   Privacy & Terms");
        btnOk.setText("Agree & Continue");
        txt.setText("Thanks for downloading or updating Letter Templates. \n\nBy clicking privacy tab you can read our privacy policy and agree to the terms of privacy policy to continue using Letter Templates Application.");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.putBoolean(frontpage.this, "install", true);
                privacy_dia.dismiss();
            }
        });
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The policy screen needs a network; offline, a centred toast is shown and the
                // dialog stays open.
                if (Utils.isNetworkAvailable(frontpage.this)) {
                    Intent in = new Intent(frontpage.this, Main_policy.class);
                    startActivity(in);
                } else {
                    Utils.toast_center(frontpage.this, "Please check your internet connection");
                }
            }
        });
        privacy_dia.show();

    }

    /**
     * Clears add1 and puts a new medium-rectangle ad in it on each call; the layout becomes
     * visible only when the ad loads, otherwise it keeps the visibility it had in the layout file.
     */
    public void load_add_rect(final LinearLayout add1) {
        AdView adView = new AdView(frontpage.this);
        AdSize adSize = AdSize.MEDIUM_RECTANGLE;
        adView.setAdUnitId("YOUR_RECTANGLE_AD_UNIT_ID");


        try {
            // Removing old children first keeps repeated calls from stacking several rectangles in
            // the same layout.
            add1.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        add1.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                add1.setVisibility(View.VISIBLE);
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }



    /**
     * Gate for opening saved files. From API 23, without write-storage permission, an explanation
     * dialog appears; when "permission" is 2 it sends the user to the app's settings page,
     * otherwise it requests the permission with code 153. With permission, or on older versions,
     * it stores "interstitial" as true and opens View_Activity.
     */
    public void sharePermissionFun() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                final Dialog dialog = new Dialog(frontpage.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.permission_dialog_layout);
                dialog.setCancelable(true);
                final TextView permission_ok = dialog.findViewById(R.id.permission_ok);
                final TextView txt = dialog.findViewById(R.id.txt);
                // A stored 2 means an earlier denial came without a rationale being allowed, so
                // the text changes to ask the user to enable the permission in settings.
                if (sp.getInt(frontpage.this, "permission") == 2) {
                    txt.setText("Enable Storage Permission in App Settings to Save and View Files");
                }


                permission_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(View view) {

                        if (sp.getInt(frontpage.this, "permission") == 2) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            dialog.dismiss();

                        } else {
                            // The result arrives in onRequestPermissionsResult under request code
                            // 153.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 153);
                            dialog.dismiss();
                        }

                    }
                });

                dialog.show();
                // Unless "mission" is 1, a back key in this dialog closes it and finishes the
                // whole activity; returning false lets the dialog's own key handling continue.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (sp.getInt(frontpage.this, "mission") != 1) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                finish();
                            }
                        }

                        return false;
                    }
                });
            } else {
                sp.putBoolean(frontpage.this, "interstitial", true);
                Intent i = new Intent(frontpage.this, View_Activity.class);
                startActivity(i);
            }

        } else {
            sp.putBoolean(frontpage.this, "interstitial", true);
            Intent i = new Intent(frontpage.this, View_Activity.class);
            startActivity(i);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 153 is handled. Granted stores 1 and opens View_Activity; denied
        // without a rationale stores 2, so the next tap goes to settings; denied with a rationale
        // stores 0 and asks again. An empty result, as after a cancelled request, changes nothing.
        if (requestCode == 153) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                sp.putInt(frontpage.this, "permission", 1);
                sp.putBoolean(frontpage.this, "interstitial", true);
                Intent i = new Intent(frontpage.this, View_Activity.class);
                startActivity(i);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    sp.putInt(frontpage.this, "permission", 2);

                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    sp.putInt(frontpage.this, "permission", 0);
                }
            }

        }
    }

    public void notification_on_off_dialog() {
        final Dialog noti_dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        noti_dialog.setContentView(R.layout.dialog_notifi_onoff);
        RadioGroup noti_grp = noti_dialog.findViewById(R.id.noti_grp);
        RadioButton noti_off = noti_dialog.findViewById(R.id.noti_off);
        RadioButton noti_on = noti_dialog.findViewById(R.id.noti_on);

        // "notificationstatus" true means notifications are off, so the radio buttons are set from
        // its inverse.
        if (!sp.getBoolean(frontpage.this, "notificationstatus")) {
            noti_on.setChecked(true);
            noti_off.setChecked(false);
        } else {
            noti_on.setChecked(false);
            noti_off.setChecked(true);
        }

        // Any change writes the new state, shows a toast and closes the dialog, so the user picks
        // once per opening.
        noti_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.noti_off) {
                    sp.putBoolean(frontpage.this, "notificationstatus", true);
                    Utilss.toast_center(frontpage.this, "Notification disabled successfully...");
                } else if (id == R.id.noti_on) {
                    sp.putBoolean(frontpage.this, "notificationstatus", false);
                    Utilss.toast_center(frontpage.this, "Notification enabled successfully...");
                }
                noti_dialog.dismiss();
            }
        });
        // Back cancels the dialog but touches outside it do not.
        noti_dialog.setCancelable(true);
        noti_dialog.setCanceledOnTouchOutside(false);
        noti_dialog.show();
    }

    /**
     * Posts the token passed to execute together with the device id and version name and code
     * through ServerUtilities.gcmpost off the main thread.
     */
    private class gcmpost_update2 extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            ServerUtilities.gcmpost(strings[0], Utils.android_id(frontpage.this), Utils.versionname_get(frontpage.this), Utils.versioncode_get(frontpage.this), frontpage.this);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            final SharedPreference sp = new SharedPreference();
            // Stores the current version code when the task finishes, whatever the post did, so
            // the update is not retried on later launches of the same version.
            sp.putInt(frontpage.this, "fcm_update", Utils.versioncode_get(frontpage.this));
        }
    }

    /**
     * Sends the version name, version code and the token passed to execute through
     * ServerUtilities.gcmupdate off the main thread.
     */
    private class gcmpost_update1 extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            ServerUtilities.gcmupdate(frontpage.this, Utils.versionname_get(frontpage.this), Utils.versioncode_get(frontpage.this), strings[0]);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            final SharedPreference sp = new SharedPreference();
            // Records the current version code so the check in onCreate skips this update until
            // the version code rises.
            sp.putInt(frontpage.this, "fcm_update", Utils.versioncode_get(frontpage.this));
        }
    }
}
