/*
 * Shows one stored notification full screen. onCreate reads the title, message, row id and ad flag
 * from the launching Intent's extras, marks that row closed in a local SQLite table, and shows the
 * message in a WebView, either as a web page or as styled HTML. Two floating buttons share the
 * database handle that onCreate opens and onDestroy closes: one toggles a row in notify_mark, the
 * other lists every app that accepts plain-text sends and passes the chosen one to share. The
 * "Noti_add" preference, written in onCreate, later decides whether closing returns to frontpage
 * and which banner loader fills addview.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class ST_Activity extends AppCompatActivity {


    ImageView backdrop;
    Bitmap bitmap;
    /**
     * show_id is the row id from the "idd" extra and keys both the isclose update and the
     * notify_mark lookups. With no extras it stays 0.
     */
    int show_id, show_ads;
    String date, time, message, title;
    DataBaseHelper db;
    FloatingActionButton markk;
    String str_title = "";
    SQLiteDatabase myDB;
    /**
     * tablenew names the notification table that onCreate creates if absent and then updates.
     */
    String str_msg, msgType, ismark = "", tablenew = "noti_cal";
    int isvalided = 0, share_val = 0;
    WebView content_view;
    NestedScrollView scrool;
    InterstitialAd interstitialAd_noti;
    LinearLayout addview;
    SharedPreference sharedPreference;
    AppCompatButton btn_close;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_lay);

        sharedPreference = new SharedPreference();

        // Kept in myDB so that the click listeners reuse one handle; onDestroy closes it.
        myDB = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);

        // Each CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so these statements
        // can run on every launch.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS " + tablenew
                + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,"
                + "isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");

        myDB.execSQL("CREATE TABLE IF NOT EXISTS share_noti(id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "title VARCHAR,sahre_msg VARCHAR,date VARCHAR,time VARCHAR);");

        // notify_mark stores bookmarked notification ids under a separate uid key. The toggle
        // inserts only when no row exists for the id, so through this screen each id appears at
        // most once.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS notify_mark(uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "id integer);");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        backdrop = findViewById(R.id.backdrop);

        markk = findViewById(R.id.fab);
        content_view = findViewById(R.id.web);
        scrool = findViewById(R.id.scrool);


        interstitialAd_noti = new InterstitialAd(this);
        interstitialAd_noti.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd_noti.loadAd(adRequest);

        addview = findViewById(R.id.ads_lay);

        // Without extras, title and message stay null, show_id stays 0 and "Noti_add" keeps
        // whatever value was stored earlier.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString("title");
            message = b.getString("message");
            show_id = b.getInt("idd");
            show_ads = b.getInt("Noti_add");
            // The flag goes to preferences rather than staying in show_ads because the close
            // button, back and onResume read it from there, and some of those paths reset it to 0.
            sharedPreference.putInt(ST_Activity.this.getApplicationContext(), "Noti_add", show_ads);
            str_title = title;
        }

        // With no extras this targets id 0.
        myDB.execSQL("update " + tablenew + " set " + "isclose='1' where id='" + show_id + "'");


        // Sets the first bookmark icon: book1 when the id has no notify_mark row, book when it has
        // one. The click listener keeps the same pairing.
        Cursor c = myDB.rawQuery("select * from " + "notify_mark" + " where id =" + show_id + " ", null);
        if (c.getCount() == 0) {
            markk.setImageResource(R.drawable.book1);
        } else {
            markk.setImageResource(R.drawable.book);
        }
        c.close();


        // Toggles the bookmark of this notification
        markk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Queries the table again instead of trusting the icon, so each tap follows what
                // is actually stored.
                Cursor c = myDB.rawQuery("select * from notify_mark where id =" + show_id + " ", null);
                if (c.getCount() == 0) {
                    myDB.execSQL("INSERT INTO notify_mark(id) values ('" + show_id + "');");
                    markk.setImageResource(R.drawable.book);
                    Utilss.toast_center(ST_Activity.this, "தகவல் சேமிக்கப்பட்டது");

                } else {
                    myDB.execSQL("delete from notify_mark where id = '" + show_id + "'");
                    markk.setImageResource(R.drawable.book1);
                    Utilss.toast_center(ST_Activity.this, "தகவல் நீக்கப்பட்டது");
                }
                c.close();
            }

        });

        ((FloatingActionButton) findViewById(R.id.fab_share)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog myDialog = new Dialog(ST_Activity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                myDialog.setContentView(R.layout.share_dialog);
                ListView share_list = myDialog.findViewById(R.id.share_list);
                // listApp is a field so that MyAdapter and the item listener read the same list.
                // It is rebuilt each time the dialog opens.
                listApp = showAllShareApp();
                if (listApp != null) {
                    share_list.setAdapter(new MyAdapter());
                    share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The HTML message is flattened to plain text, with the title on the
                            // first line. For example, title "Leave" and message "<b>Dear Sir</b>"
                            // give "Leave\nDear Sir".
                            Spanned spanned = Html.fromHtml(message);
                            String messgae = spanned.toString();
                            String message_share = str_title + "\n" + messgae;
                            share(listApp.get(position), message_share, "LETTER TEMPLATES");

                            myDialog.dismiss();
                        }
                    });
                }
                myDialog.show();
            }
        });

        // Returning true consumes the long press, so the WebView's default long-press handling,
        // such as text selection, never starts.
        content_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        ((TextView) findViewById(R.id.sticky)).setText(str_title);

        content_view.getSettings().setJavaScriptEnabled(true);

        String mimeType = "text/html";
        String encoding = "utf-8";
        // The message is inserted raw into the body, so any markup it contains is rendered. The
        // style block points at a font bundled in the app's assets. A null message turns into the
        // text "null" in this string.
        String htmlText = "<!DOCTYPE html> <html><head><style> body { font-size:20px; } " + "table { font-size:20px; <font face='bamini' > }" + "</style>" + "<style> " + "@font-face {" + " " + "font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') }" + " </style> " + "</head> <body ><br>" + message + "</body></html>";
        // A message starting with "http" is opened as a page, anything else is shown as HTML
        if (message != null) {
            if ((message.length()) > 4) {
                if (message.substring(0, 4).equals("http")) {
                    content_view.loadUrl(message);
                } else {
                    content_view.loadDataWithBaseURL("", htmlText, mimeType, encoding, null);
                }
            } else {
                content_view.loadDataWithBaseURL("", htmlText, mimeType, encoding, null);
            }
        } else {
            content_view.loadDataWithBaseURL("", htmlText, mimeType, encoding, null);
        }

        content_view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation inside the WebView is handed to an external browsable activity.
                // Returning true stops the WebView from loading the link itself.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Any exception from showing the progress dialog is swallowed, so page loading
                // goes on without it. onPageFinished dismisses the dialog in the same guarded way.
                try {
                    Utilss.mProgress(ST_Activity.this, "Loading Please wait!!! ", true).show();
                } catch (Exception e) {

                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    Utilss.mProgress.dismiss();
                } catch (Exception e) {

                }
                super.onPageFinished(view, url);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


            }
        });




        btn_close  = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag of 1 makes closing go to frontpage; any other value just finishes. In
                // both branches a loaded interstitial is shown first and the exit waits for
                // onAdClosed. When no ad is ready, the flag is reset to 0 before leaving.
                if(sharedPreference.getInt(ST_Activity.this, "Noti_add") == 1) {
                    if (interstitialAd_noti.isLoaded()) {
                        interstitialAd_noti.show();
                        interstitialAd_noti.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent1 = new Intent(ST_Activity.this, frontpage.class);
                                finish();
                                startActivity(intent1);
                            }
                        });
                    } else {
                        sharedPreference.putInt(ST_Activity.this.getApplicationContext(), "Noti_add", 0);

                        Intent intent1 = new Intent(ST_Activity.this, frontpage.class);
                        finish();
                        startActivity(intent1);
                    }

                }else{

                    if (interstitialAd_noti.isLoaded()) {
                        interstitialAd_noti.show();
                        interstitialAd_noti.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                finish();
                            }
                        });
                    } else {
                        sharedPreference.putInt(ST_Activity.this.getApplicationContext(), "Noti_add", 0);
                        finish();
                    }
                }
            }
        });
    }



    /**
     * Filled only by showAllShareApp when the share dialog opens; null until then.
     */
    List<ResolveInfo> listApp;

    /**
     * Reads listApp on every call, so it must be attached only after showAllShareApp has filled
     * that field.
     */
    class MyAdapter extends BaseAdapter {

        PackageManager pm;

        public MyAdapter() {

            pm = getPackageManager();
        }

        public int getCount() {

            return listApp.size();
        }

        public Object getItem(int position) {

            return listApp.get(position);
        }

        public long getItemId(int position) {

            // Every row reports id 0; the item click handler goes by position only.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Newly inflated rows keep their three child views in a ViewHolder stored as the tag,
            // so recycled rows skip findViewById.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ST_Activity.this).inflate(R.layout.layout_share_app, parent, false);
                viewHolder.ivLogo = convertView.findViewById(R.id.iv_logo);

                viewHolder.tvAppName = convertView.findViewById(R.id.tv_app_name);

                viewHolder.tvPackageName = convertView.findViewById(R.id.tv_app_package_name);

                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            ResolveInfo info = listApp.get(position);

            viewHolder.ivLogo.setImageDrawable(info.loadIcon(pm));
            viewHolder.tvAppName.setText(info.loadLabel(pm));
            viewHolder.tvPackageName.setText(info.activityInfo.packageName);

            return convertView;
        }
    }

    static class ViewHolder {

        ImageView ivLogo;
        TextView tvAppName;
        TextView tvPackageName;
    }

    private List<ResolveInfo> showAllShareApp() {

        // The package manager matches on the ACTION_SEND action and the text/plain type. The
        // EXTRA_TEXT extra plays no part in which activities are returned.
        Intent mainIntent = new Intent(android.content.Intent.ACTION_SEND, null);
        mainIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        mainIntent.setType("text/plain");
        return getPackageManager().queryIntentActivities(mainIntent, 0);
    }

    /**
     * Both branches address the picked activity directly through an explicit ComponentName, add
     * the same download footer to the text, and put app_name in EXTRA_SUBJECT.
     */
    private void share(ResolveInfo appInfo, String message, String app_name) {
        // For this one hard-coded package, the text goes into a send URI as an encoded query
        // parameter, and the action is switched to ACTION_VIEW. Uri.encode escapes the newlines
        // and spaces in the footer.
        if (appInfo.activityInfo.packageName.equals("com.whatsapp")) {

            Intent sendIntent2 = new Intent();
            sendIntent2.setAction(Intent.ACTION_SEND);
            sendIntent2.setType("text/*");
            sendIntent2.putExtra(Intent.EXTRA_SUBJECT, app_name);

            Uri uri2 = Uri.parse("whatsapp://send?text=" + Uri.encode(message + "\n\n To get more Letter Template tips, click here to download :\n\nhttps://download.example/app"));
            sendIntent2.setAction(Intent.ACTION_VIEW);
            sendIntent2.setData(uri2);
            sendIntent2.setComponent(new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name));
            startActivity(sendIntent2);
        } else {

            // Every other app gets a plain ACTION_SEND with the text in EXTRA_TEXT.
            Intent sendIntent3 = new Intent();
            sendIntent3.setAction(Intent.ACTION_SEND);
            sendIntent3.putExtra(Intent.EXTRA_SUBJECT, app_name);
            sendIntent3.putExtra(Intent.EXTRA_TEXT, message + "\n\n To get more Letter Template tips, click here to download  :\n\n https://download.example/app");

            sendIntent3.setComponent(new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name));
            sendIntent3.setType("text/*");
            startActivity(sendIntent3);
        }
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown first; its onAdClosed finishes this screen.
        if (!interstitialAd_noti.isLoaded()) {
            super.onBackPressed();
        }

        // Same branching as the close button: flag 1 leads to frontpage, otherwise the screen just
        // finishes. A ready interstitial delays the exit until onAdClosed, and without one the
        // flag is reset to 0.
        if(sharedPreference.getInt(ST_Activity.this, "Noti_add") == 1) {
            if (interstitialAd_noti.isLoaded()) {
                interstitialAd_noti.show();
                interstitialAd_noti.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        ST_Activity.this.finish();
                        Intent intent1 = new Intent(ST_Activity.this, frontpage.class);
                        startActivity(intent1);
                    }
                });
            } else {

                ST_Activity.this.finish();
                sharedPreference.putInt(ST_Activity.this.getApplicationContext(), "Noti_add", 0);
                Intent intent1 = new Intent(this, frontpage.class);
                startActivity(intent1);
            }
        }else{

            if(interstitialAd_noti.isLoaded()) {
                interstitialAd_noti.show();
                interstitialAd_noti.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        ST_Activity.this.finish();
                    }
                });
            }else{
                ST_Activity.this.finish();
                sharedPreference.putInt(ST_Activity.this.getApplicationContext(),"Noti_add",0 );
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate; no listener may touch myDB after this.
        myDB.close();
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // The banner is rebuilt on every resume. Flag 1 uses this class's own adds; any other
        // value delegates to frontpage.load_addFromMain with the same container.
        if(sharedPreference.getInt(this, "Noti_add") == 1){
            adds(addview);
        }else{
            frontpage.load_addFromMain(ST_Activity.this,addview);
        }
    }

   /**
    * Clears the container, adds a fresh SMART_BANNER AdView and requests an ad. The container is
    * made visible only in onAdLoaded, so a failed request leaves its visibility as it was.
    */
   public void adds(final LinearLayout layout) {
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        AdSize adSize = AdSize.SMART_BANNER;
        try {
            // Any exception from clearing old views is printed and ignored, so the new banner is
            // still added.
            layout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }
        });
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequestBuilder.build());
    }


}
