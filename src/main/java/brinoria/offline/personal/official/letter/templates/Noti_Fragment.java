/*
 * Lists the notifications stored in the local SQLite table noti_cal, newest first, and lets the
 * user open one, bookmark it, or select some or all of them and delete them. setada loads the
 * table into parallel arrays and the rows list, and CustomAdapter binds them by position. A
 * selection mode runs on shared fields: chk_val, long_val, chk_all, chkd_val, checkBoxState and
 * checkk_val, which holds the WHERE fragment. The menu handlers, the adapter's listeners and the
 * back key all change these fields, and each path that leaves the mode resets them along with the
 * toolbar items. Deletion goes through the delet_fun confirm dialog and then reloads with setada.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Every handler that changes mode sets the same six toolbar items. Normal mode shows
 * action_refresh. Selection mode shows action_delete together with either action_all or action_no.
 */
public class Noti_Fragment extends AppCompatActivity {

    /**
     * Hidden by setada when the table has no rows.
     */
    ListView listView;
    /**
     * Holds one map per noti_cal row under the keys idd, title, isclose, msgTime, message, bm,
     * msgType, ntype, urll and ismarkk, in the same order as the parallel arrays. It is the
     * adapter's backing list.
     */
    ArrayList<HashMap<String, Object>> rows;

    DataBaseHelper db;
    /**
     * setada, the row-click update and the CREATE statement all use this name. delet_fun writes
     * the same table name literally.
     */
    String tablenew = "noti_cal";
    SharedPreference sharedPreference;
    SQLiteDatabase myDB;
    String[] title;
    String[] message;

    String[] urll;
    String[] msgType;
    String[] msgTime;
    CustomAdapter adapter;
    /**
     * Holds noti_cal ids by list position. action_all builds its selection from this array.
     */
    int[] Id;
    /**
     * A position is 1 when notify_mark has a row with that id. getView takes the bookmark icon
     * from this array, and the mark button updates it.
     */
    int[] ismarkk;
    int[] ads_view;
    String[] bm;
    String[] ntype;
    LinearLayout ads_lay;
    RelativeLayout txtNoNotification;
    /**
     * The current selection as a chain of " or id='N'" fragments, one per checked row, e.g. " or
     * id='4' or id='9'". While it is empty, action_delete does nothing.
     */
    String checkk_val = "";
    /**
     * True while selection mode is on. getView shows the checkboxes only then, and the back key
     * and row clicks branch on it.
     */
    Boolean chk_val = false;
    /**
     * True when selection was started by a long press. The rebuild loops then mark only position
     * chkd_val as checked.
     */
    Boolean long_val = false;
    /**
     * Set by action_all and cleared by any single checkbox or row toggle. It makes action_delete
     * call delet_fun in mode 1, which empties both tables.
     */
    Boolean chk_all = false;
    int[] isclose;
    /**
     * One checked flag per position, with length rows.size(). It is replaced whole on each mode
     * change, so its length always follows the latest load.
     */
    boolean[] checkBoxState;

    /**
     * Set in getView to position + 1 and shown in the row as its serial number.
     */
    int acount;

    int chkd_val = 0;

    int empty_val = 0;

    SharedPreference sp = new SharedPreference();
    /**
     * Stays null until onCreateOptionsMenu runs. Every handler that calls _menu.findItem depends
     * on the menu having been created first.
     */
    private Menu _menu = null;

    /**
     * Turns the gap between date and now into a phrase. Gaps of at least a day give years, months
     * or days "before". Anything shorter gives "Today " followed by time_convert(AMPM). A date in
     * the future makes every count zero or negative, so it also takes the "Today" path.
     */
    public static String getFriendlyTime(Date date, String AMPM) {
        StringBuffer buffer = new StringBuffer();
        long seconds = (Calendar.getInstance().getTime().getTime() - date.getTime()) / 1000;
        long minutes;
        long hours;
        long days;
        long months;
        long years;

        // Each unit is carried into the next and the remainder is kept. Months count as 30 days
        // and years as 12 months. Example: 40 days gives months = 1 and days = 10, so the result
        // is "one month before". 400 days gives months = 13, then years = 1, so the result is "one
        // year before".
        minutes = seconds / 60;
        if (seconds >= 60) {
            seconds = seconds % 60;
        }
        hours = minutes / 60;
        if (minutes >= 60) {
            minutes = minutes % 60;
        }

        days = hours / 24;
        if (hours >= 24) {
            hours = hours % 24;
        }
        months = days / 30;
        if (days >= 30) {
            days = days % 30;
        }
        years = months / 12;
        if (months >= 12) {
            months = months % 12;
        }
        // Only the largest non-zero unit is reported. Smaller units are never added to the phrase.
        if (years > 0) {
            if (years == 1) {
                buffer.append("one year before");
            } else {
                buffer.append(years + " years before");
            }
        } else {
            if (months > 0) {
                if (months == 1) {
                    buffer.append("one month before");
                } else {
                    buffer.append(months + " months before");
                }
            } else {
                if (days > 0) {
                    if (days == 1) {
                        buffer.append("one day before");
                    } else {
                        buffer.append(days + " days before");
                    }
                } else {
                    // The hour, minute and second branches all append the same text, so any gap
                    // under a day produces "Today " plus the converted time.
                    if (hours > 0) {
                        buffer.append("Today " + time_convert(AMPM));
                    } else {
                        if (minutes > 0) {
                            buffer.append("Today " + time_convert(AMPM));
                        } else {
                            buffer.append("Today " + time_convert(AMPM));
                        }
                    }
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Takes an "h:mm" string with an optional lowercase am/pm and passes the parsed hour and
     * minute to Utilss.am_pm1.
     */
    public static String time_convert(String time) {
        // Example: "09:05 pm" loses its space and "pm", becomes "09:05", and splits into 9 and 5.
        // Only lowercase am/pm is stripped. Any other text left in either part makes parseInt
        // throw NumberFormatException, and an input with no colon makes vale[1] throw.
        String[] vale = time.replaceAll(" ", "").replaceAll("am", "").replaceAll("pm", "").split("\\:");
        int hou = Integer.parseInt(vale[0]);
        int minu = Integer.parseInt(vale[1]);
        return "" + Utilss.am_pm1(hou, minu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_view);
        // The adapter inflates rows with this field, so it must be set before setada builds the
        // adapter.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreference = new SharedPreference();
        db = new DataBaseHelper(this);

        // Opens a private database named "myDB" through the Context, separate from db. The CREATE
        // IF NOT EXISTS statements leave any existing data untouched and create empty tables on
        // first use.
        myDB = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        myDB.execSQL("CREATE TABLE IF NOT EXISTS "
                + tablenew
                + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        myDB.execSQL("CREATE TABLE IF NOT EXISTS share_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,sahre_msg VARCHAR,date VARCHAR,time VARCHAR);");
        // Holds one row per bookmarked notification, with id storing the noti_cal id. Row presence
        // is the whole bookmark state.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS notify_mark (uid integer NOT NULL PRIMARY KEY AUTOINCREMENT,id integer);");

        Toolbar toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle("NOTIFICATIONS");
        setSupportActionBar(toolbar);

        txtNoNotification = findViewById(R.id.txtNoNotification);
        ads_lay = findViewById(R.id.ads_lay);
        listView = findViewById(R.id.listView1);

        // Runs after the views are found, because setada switches txtNoNotification and listView
        // visibility.
        setada();

    }

    /**
     * Shows a full-screen Yes/No dialog. where is a checkk_val string, and mode 0 deletes only
     * those ids while any other mode deletes every row. Both buttons return the toolbar and the
     * selection fields to normal mode.
     */
    public void delet_fun(String where, int mode) {
        final Dialog no_datefun = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        no_datefun.setContentView(R.layout.nodate_dia);
        no_datefun.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        Button btnSet = no_datefun.findViewById(R.id.btnSet);
        Button btnok = no_datefun.findViewById(R.id.btnok);
        TextView head_txt = no_datefun.findViewById(R.id.head_txt);
        TextView editText1 = no_datefun.findViewById(R.id.editText1);

        btnSet.setText("Yes");
        btnok.setText("No");
        head_txt.setVisibility(View.GONE);
        if (mode == 0) {
            editText1.setText("Do you want to delete this notification ?");
        } else {
            editText1.setText("Do you want to delete all this notifications ?");
        }

        btnSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preference key is "imgURL" followed by the whole fragment text, e.g. "imgURL
                // or id='4'".
                sharedPreference.removeString(Noti_Fragment.this, "imgURL" + where);
                if (mode == 0) {
                    // substring(4) drops the leading " or ". Example: " or id='4' or id='9'"
                    // becomes "id='4' or id='9'", so the matching rows go from both noti_cal and
                    // notify_mark.
                    myDB.execSQL("delete from noti_cal where " + where.substring(4));
                    myDB.execSQL("delete from notify_mark where " + where.substring(4));
                } else {
                    // Mode 1 empties both tables outright and ignores where.
                    myDB.execSQL("delete from noti_cal ");
                    myDB.execSQL("delete from notify_mark ");
                }
                // The item set returned to is refresh only, with search hidden and no up arrow.
                MenuItem item_del = _menu.findItem(R.id.action_delete);
                MenuItem item_ref = _menu.findItem(R.id.action_refresh);
                MenuItem item_mark = _menu.findItem(R.id.action_mark);
                MenuItem item_search = _menu.findItem(R.id.action_search);
                MenuItem item_no = _menu.findItem(R.id.action_no);
                MenuItem item_all = _menu.findItem(R.id.action_all);
                item_del.setVisible(false);
                item_no.setVisible(false);
                item_all.setVisible(false);
                item_ref.setVisible(true);
                item_mark.setVisible(false);
                item_search.setVisible(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                checkk_val = "";
                chk_val = false;
                long_val = false;
                chk_all = false;
                chkd_val = 0;
                // Reloads from the database, which rebuilds the arrays, rows, checkBoxState and a
                // new adapter, then closes the dialog.
                setada();
                no_datefun.dismiss();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No keeps the data and only leaves selection mode.
                MenuItem item_del = _menu.findItem(R.id.action_delete);
                MenuItem item_ref = _menu.findItem(R.id.action_refresh);
                MenuItem item_search = _menu.findItem(R.id.action_search);
                MenuItem item_mark = _menu.findItem(R.id.action_mark);
                MenuItem item_all = _menu.findItem(R.id.action_all);
                MenuItem item_no = _menu.findItem(R.id.action_no);
                item_del.setVisible(false);
                item_all.setVisible(false);
                item_no.setVisible(false);
                item_ref.setVisible(true);
                item_search.setVisible(false);
                item_mark.setVisible(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);

                checkk_val = "";
                chk_val = false;
                long_val = false;
                chkd_val = 0;
                chk_all = false;

                // chk_val was cleared just above, so the else branch always runs. The result is an
                // all-false array, and the refresh hides every checkbox.
                if (chk_val) {

                    checkBoxState = new boolean[rows.size()];
                    for (int i = 0; i < rows.size(); i++) {
                        if (long_val) {
                            if (chkd_val == i) {
                                checkBoxState[i] = true;
                            } else {
                                checkBoxState[i] = false;
                            }
                        } else {
                            if (chk_all) {
                                checkBoxState[i] = true;
                            } else {
                                checkBoxState[i] = false;
                            }
                        }
                    }

                } else {
                    checkBoxState = new boolean[rows.size()];
                }
                adapter.notifyDataSetChanged();

                no_datefun.dismiss();
            }
        });
        no_datefun.show();

    }

    /**
     * Rebuilds all list state from noti_cal, with one extra notify_mark query per row for its
     * bookmark flag, and then binds a new adapter. If the table is empty, it does not touch rows,
     * the arrays or the adapter.
     */
    public void setada() {
        // Rows come newest first. Position i is the same index in rows and in every parallel
        // array, and getView and the click handlers rely on that.
        Cursor c = myDB.rawQuery("select * from " + tablenew + " order by id desc ", null);
        // empty_val 1 marks an empty table, and action_refresh checks it before entering selection mode.
        if (c.getCount() == 0) {
            // The previous rows, arrays and adapter stay as they were; only the view visibility
            // changes.
            txtNoNotification.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            empty_val = 1;
        } else {
            empty_val = 0;
            txtNoNotification.setVisibility(View.GONE);
            rows = new ArrayList<>();
            Id = new int[c.getCount()];
            ismarkk = new int[c.getCount()];
            isclose = new int[c.getCount()];
            title = new String[c.getCount()];
            message = new String[c.getCount()];
            msgType = new String[c.getCount()];
            msgTime = new String[c.getCount()];
            bm = new String[c.getCount()];
            urll = new String[c.getCount()];
            ntype = new String[c.getCount()];
            ads_view = new int[c.getCount()];

            // Each array slot i, the map in rows at i, and list position i all describe the same
            // database row.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                Id[i] = c.getInt(c.getColumnIndex("id"));

                // One lookup per row. ismarkk is 1 when any notify_mark row carries this id.
                Cursor c_mark = myDB.rawQuery("select * from notify_mark where id =" + Id[i] + " ", null);

                if (c_mark.getCount() == 0) {
                    ismarkk[i] = 0;
                } else {
                    ismarkk[i] = 1;
                }
                c_mark.close();

                title[i] = c.getString(c.getColumnIndex("title"));
                message[i] = c.getString(c.getColumnIndex("message"));
                msgType[i] = c.getString(c.getColumnIndex("type"));
                isclose[i] = c.getInt(c.getColumnIndex("isclose"));
                bm[i] = c.getString(c.getColumnIndex("bm"));
                urll[i] = c.getString(c.getColumnIndex("url"));
                ntype[i] = c.getString(c.getColumnIndex("ntype"));

                // Stored as "date,time", e.g. date text D and time "14:30" give "D,14:30". getView
                // splits on the first comma, so the date part must not contain one.
                msgTime[i] = c.getString(c.getColumnIndex("date"))
                        + ","
                        + c.getString(c.getColumnIndex("time"));

                HashMap<String, Object> row = new HashMap<>();
                row.put("idd", Id[i]);
                row.put("title", title[i]);
                row.put("isclose", isclose[i]);
                row.put("msgTime", msgTime[i]);
                row.put("message", message[i]);
                row.put("bm", bm[i]);
                row.put("msgType", msgType[i]);
                row.put("ntype", ntype[i]);
                row.put("urll", urll[i]);
                row.put("ismarkk", ismarkk[i]);
                rows.add(row);

            }

            // Every checkbox starts unchecked after a load, and the new adapter replaces any
            // earlier one on the list.
            checkBoxState = new boolean[rows.size()];
            adapter = new CustomAdapter(Noti_Fragment.this, R.layout.notify_item, rows);

            listView.setAdapter(adapter);
        }

        c.close();
    }

    /**
     * Adds a dismiss listener that returns the toolbar to normal mode, this time with
     * action_search shown, and clears the selection fields. It then reloads so changes made while
     * the dialog was open appear.
     */
    public void dia_dismiss(Dialog dia) {
        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                MenuItem item_del = _menu.findItem(R.id.action_delete);
                MenuItem item_ref = _menu.findItem(R.id.action_refresh);
                MenuItem item_mark = _menu.findItem(R.id.action_mark);
                MenuItem item_search = _menu.findItem(R.id.action_search);
                MenuItem item_all = _menu.findItem(R.id.action_all);
                MenuItem item_no = _menu.findItem(R.id.action_no);

                item_del.setVisible(false);
                item_all.setVisible(false);
                item_no.setVisible(false);
                item_ref.setVisible(true);
                item_search.setVisible(true);
                item_mark.setVisible(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                checkk_val = "";
                chk_val = false;
                long_val = false;
                chk_all = false;
                chkd_val = 0;
                // The reload picks up isclose and notify_mark changes written while the dialog was
                // up.
                setada();
            }
        });
    }

    /**
     * Shows title and an ad area above a WebView that loads path. Dismissing the dialog runs the
     * dia_dismiss reset and reload.
     */
    public void otfun(String title, String path) {
        Dialog otherHead = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        otherHead.setContentView(R.layout.otdia);

        TextView title_txt = otherHead.findViewById(R.id.title);
        title_txt.setText(title);
        LinearLayout addview = otherHead.findViewById(R.id.addview);
        // Fills the dialog's addview with frontpage.load_addFromMain, which is given the
        // application context.
        frontpage.load_addFromMain(getApplicationContext(), addview);
        WebView web_view = otherHead.findViewById(R.id.webView2);

        web_view.getSettings().setJavaScriptEnabled(true);
        // loadUrl itself does not go through shouldOverrideUrlLoading, so path always loads inside
        // the dialog.
        web_view.loadUrl(path);
        web_view.setOnLongClickListener(v -> {
            // Swallow long presses so no context menu appears
            return true;
        });

        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // A progress dialog from Utilss.mProgress is shown each time a page starts
                // loading.
                Utilss.mProgress(Noti_Fragment.this, "Loading Please Wait", true).show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses through the static Utilss.mProgress. Any exception it throws is
                // ignored, so a finished page never crashes here.
                try {
                    Utilss.mProgress.dismiss();
                } catch (Exception e) {
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });

        dia_dismiss(otherHead);

        otherHead.show();

    }

    /**
     * Refreshes the ad area in ads_lay on every resume, including the first after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        frontpage.load_addFromMain(getApplicationContext(), ads_lay);

    }

    /**
     * Converts 24-hour "HH:mm" text to 12-hour text with a two-digit hour. Examples: "14:30" gives
     * "02:30 PM", "00:05" gives "12:05 AM", and "12:00" gives "12:00 PM".
     */
    public String convert_str(String time) {

        String[] DateTime = time.split(":");
        // Minutes are kept as text, and only the first two colon parts are read. "14:30:59"
        // therefore becomes "02:30 PM". A non-numeric hour throws NumberFormatException.
        int hours = Integer.parseInt(DateTime[0]);//Old 24 hrs hours
        String minutes = DateTime[1];
        String AM_PM;
        if (hours >= 12) {
            hours = hours - 12;
            AM_PM = "PM";
        } else {
            AM_PM = "AM";
        }
        if (hours == 0) {
            hours = 12;
        }
        String hrs = String.valueOf(hours);
        // Single-digit hours get a leading zero: 9 becomes "09".
        hrs = (hrs.length() == 1) ? "0" + hrs : hrs;

        return hrs + ":" + minutes + " " + AM_PM;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored before inflation, so it holds the inflated items once this method
        // returns.
        _menu = menu;
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dispatches toolbar actions. Several of them switch selection mode on or off by setting item
     * visibility and the shared selection fields, and then refreshing the adapter.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int i = 0;
        switch (item.getItemId()) {
            // Opens Noti_Mark and leaves this list's state as it is.
            case R.id.action_mark: {

                Intent intent = new Intent(Noti_Fragment.this, Noti_Mark.class);
                startActivity(intent);

                return true;
            }
            // Enters selection mode only when the last load found rows. It shows delete and
            // select-all, adds the up arrow, and starts with an empty checkk_val.
            case R.id.action_refresh: {

                if (empty_val == 0) {

                    item.setVisible(false);
                    MenuItem item_del = _menu.findItem(R.id.action_delete);
                    MenuItem item_all = _menu.findItem(R.id.action_all);
                    MenuItem item_no = _menu.findItem(R.id.action_no);
                    MenuItem item_mark = _menu.findItem(R.id.action_mark);
                    MenuItem item_search = _menu.findItem(R.id.action_search);
                    item_del.setVisible(true);
                    item_all.setVisible(true);
                    item_no.setVisible(false);
                    item_mark.setVisible(false);
                    item_search.setVisible(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);

                    checkk_val = "";
                    chk_val = true;
                    long_val = false;
                    chkd_val = 0;

                    // chk_val was just set and long_val cleared, so each position is set to
                    // chk_all, which every exit path leaves false.
                    if (chk_val) {
                        checkBoxState = new boolean[rows.size()];
                        for (i = 0; i < rows.size(); i++) {
                            if (long_val) {
                                if (chkd_val == i) {
                                    checkBoxState[i] = true;
                                } else {
                                    checkBoxState[i] = false;
                                }
                            } else {
                                if (chk_all) {
                                    checkBoxState[i] = true;
                                } else {
                                    checkBoxState[i] = false;
                                }
                            }
                        }
                    } else {
                        checkBoxState = new boolean[rows.size()];
                    }
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
            // Nothing happens until at least one fragment is in checkk_val. Select-all sends mode
            // 1, and any other selection sends the fragment chain in mode 0.
            case R.id.action_delete: {
                if (!(checkk_val.equals(""))) {
                    if (chk_all) {
                        delet_fun(checkk_val, 1);
                    } else {
                        delet_fun(checkk_val, 0);
                    }
                }

                return true;
            }
            case R.id.action_search: {
                Intent intent = new Intent(Noti_Fragment.this, Noti_Search.class);
                startActivity(intent);
                return true;
            }
            // Selects every loaded row: each Id adds a fragment, every box is checked, and
            // action_no replaces action_all. Example: ids 9, 4 give " or id='9' or id='4'".
            case R.id.action_all: {

                MenuItem item_del = _menu.findItem(R.id.action_delete);
                MenuItem item_ref = _menu.findItem(R.id.action_refresh);
                MenuItem item_search = _menu.findItem(R.id.action_search);
                MenuItem item_mark = _menu.findItem(R.id.action_mark);
                MenuItem item_all = _menu.findItem(R.id.action_all);
                MenuItem item_no = _menu.findItem(R.id.action_no);

                item_del.setVisible(true);
                item_no.setVisible(true);
                item_all.setVisible(false);
                item_ref.setVisible(false);
                item_search.setVisible(false);
                item_mark.setVisible(false);
                checkk_val = "";
                // Starts from an empty string so ids from an earlier selection do not repeat.
                for (i = 0; i < Id.length; i++) {
                    checkk_val = checkk_val + " or id='" + Id[i] + "'";
                }
                chk_all = true;
                chk_val = true;
                long_val = false;

                checkBoxState = new boolean[rows.size()];
                for (i = 0; i < rows.size(); i++) {
                    checkBoxState[i] = true;
                }
                adapter.notifyDataSetChanged();
                return true;
            }
            // Clears the selection but stays in selection mode, with chk_val still true, so the
            // boxes remain visible and unchecked.
            case R.id.action_no: {

                MenuItem item_del = _menu.findItem(R.id.action_delete);
                MenuItem item_ref = _menu.findItem(R.id.action_refresh);
                MenuItem item_mark = _menu.findItem(R.id.action_mark);
                MenuItem item_search = _menu.findItem(R.id.action_search);
                MenuItem item_no = _menu.findItem(R.id.action_no);
                MenuItem item_all = _menu.findItem(R.id.action_all);

                item_del.setVisible(true);
                item_all.setVisible(true);
                item_no.setVisible(false);
                item_search.setVisible(false);
                item_ref.setVisible(false);
                item_mark.setVisible(false);
                checkk_val = "";
                chk_all = false;
                chk_val = true;
                long_val = false;

                checkBoxState = new boolean[rows.size()];
                for (i = 0; i < rows.size(); i++) {
                    checkBoxState[i] = false;
                }
                adapter.notifyDataSetChanged();
                return true;
            }
            // The up arrow leaves selection mode the same way the back key does.
            case android.R.id.home: {

                MenuItem item_del = _menu.findItem(R.id.action_delete);
                MenuItem item_ref = _menu.findItem(R.id.action_refresh);
                MenuItem item_search = _menu.findItem(R.id.action_search);
                MenuItem item_mark = _menu.findItem(R.id.action_mark);
                MenuItem item_all = _menu.findItem(R.id.action_all);
                MenuItem item_no = _menu.findItem(R.id.action_no);

                item_del.setVisible(false);
                item_all.setVisible(false);
                item_no.setVisible(false);
                item_ref.setVisible(true);
                item_search.setVisible(false);
                item_mark.setVisible(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);

                checkk_val = "";
                chk_val = false;
                long_val = false;
                chkd_val = 0;
                chk_all = false;

                if (chk_val) {

                    checkBoxState = new boolean[rows.size()];
                    for (i = 0; i < rows.size(); i++) {
                        if (long_val) {
                            if (chkd_val == i) {
                                checkBoxState[i] = true;
                            } else {
                                checkBoxState[i] = false;
                            }
                        } else {
                            if (chk_all) {
                                checkBoxState[i] = true;
                            } else {
                                checkBoxState[i] = false;
                            }
                        }
                    }

                } else {
                    checkBoxState = new boolean[rows.size()];
                }
                adapter.notifyDataSetChanged();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // In selection mode, back only leaves the mode and the activity stays open.
            case KeyEvent.KEYCODE_BACK: {

                if (chk_val) {
                    MenuItem item_del = _menu.findItem(R.id.action_delete);
                    MenuItem item_ref = _menu.findItem(R.id.action_refresh);
                    MenuItem item_search = _menu.findItem(R.id.action_search);
                    MenuItem item_mark = _menu.findItem(R.id.action_mark);
                    MenuItem item_all = _menu.findItem(R.id.action_all);
                    MenuItem item_no = _menu.findItem(R.id.action_no);

                    item_del.setVisible(false);
                    item_all.setVisible(false);
                    item_no.setVisible(false);
                    item_ref.setVisible(true);
                    item_search.setVisible(false);
                    item_mark.setVisible(false);

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    checkk_val = "";
                    chk_val = false;
                    long_val = false;
                    chkd_val = 0;
                    chk_all = false;
                    if (chk_val) {
                        checkBoxState = new boolean[rows.size()];
                        for (int i = 0; i < rows.size(); i++) {
                            if (long_val) {
                                checkBoxState[i] = chkd_val == i;
                            } else {
                                checkBoxState[i] = chk_all;
                            }
                        }
                    } else {
                        checkBoxState = new boolean[rows.size()];
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside selection mode, back opens frontpage and finishes this activity.
                    Intent intent = new Intent(Noti_Fragment.this, frontpage.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
        // The back key is always consumed here, so the default back handling never runs for it.
        return true;
    }

    /**
     * Assigned in onCreate from LAYOUT_INFLATER_SERVICE and used by getView to inflate
     * notify_item.
     */
    LayoutInflater inflater;

    /**
     * Binds rows to notify_item and reads the selection state and parallel arrays from the
     * activity by position.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
        public CustomAdapter(Context context, int textViewResourceId,
                             ArrayList<HashMap<String, Object>> objects) {
            super(context, textViewResourceId, objects);
        }

        ViewHolder viewHolder;

        /**
         * Binds position to a notify_item view, reading the shared arrays and selection fields. It
         * attaches fresh mark, checkbox, click and long-click listeners on every bind, and they
         * capture this position.
         */
        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            // position is zero-based, so the first row shows 1.
            acount = position + 1;
            View v = convertView;

            // A recycled view brings its holder through the tag, so the lookups run only once per
            // inflated view.
            if (convertView == null) {
                v = inflater.inflate(R.layout.notify_item, null);
                viewHolder = new ViewHolder();
                viewHolder.textView1 = v.findViewById(R.id.textView1);
                viewHolder.cunt1 = v.findViewById(R.id.cunt1);
                viewHolder.time_txt = v.findViewById(R.id.time_txt);
                viewHolder.cunt = v.findViewById(R.id.cunt);
                viewHolder.chbk = v.findViewById(R.id.checkk);
                viewHolder.markk = v.findViewById(R.id.markk);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // The icon comes from the ismarkk array rather than the map, so the mark toggle below
            // stays in effect on every rebind.
            if (ismarkk[position] == 0) {
                viewHolder.markk.setBackgroundResource(R.drawable.bookmark_1);
            } else {
                viewHolder.markk.setBackgroundResource(R.drawable.bookmark);
            }
            viewHolder.markk.setOnClickListener(markView -> {

                // markView is the markk button itself, because findViewById matches the view's own id
                // first.
                Button markk_btn = markView.findViewById(R.id.markk);

                // Toggles the bookmark from the database state. With no notify_mark row, one is
                // inserted and the filled icon is shown. Otherwise the row is removed and the
                // outline icon returns. Each branch shows its own centred toast.
                Cursor c = myDB.rawQuery("select * from notify_mark where id =" + rows.get(position).get("idd") + " ", null);
                if (c.getCount() == 0) {
                    ismarkk[position] = 1;
                    myDB.execSQL("INSERT INTO notify_mark(id) values ('" + rows.get(position).get("idd") + "');");

                    Utilss.toast_center(Noti_Fragment.this, "தகவல் சேமிக்கப்பட்டது");

                    markk_btn.setBackgroundResource(R.drawable.bookmark);
                } else {
                    ismarkk[position] = 0;
                    myDB.execSQL("delete from notify_mark where id = '" + rows.get(position).get("idd") + "'");
                    Utilss.toast_center(Noti_Fragment.this, "தகவல் நீக்கப்பட்டது");

                    markk_btn.setBackgroundResource(R.drawable.bookmark_1);
                }
                c.close();
            });

            if (!chk_val) {
                viewHolder.chbk.setVisibility(View.GONE);
            } else {
                viewHolder.chbk.setVisibility(View.VISIBLE);
            }
            // Recycled views carry the previous row's checkbox state, so it is set from
            // checkBoxState on every bind.
            viewHolder.chbk.setChecked(checkBoxState[position]);
            viewHolder.cunt.setText(acount + "");
            viewHolder.cunt.setBackgroundResource(R.drawable.sub3);
            System.out.println("acount==" + acount);
            // The serial badge gets a new random opaque colour on every bind, so it changes
            // whenever the row is redrawn. Its background must currently be a GradientDrawable, or
            // the cast throws ClassCastException.
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256),
                    rnd.nextInt(256));
            ((GradientDrawable) viewHolder.cunt.getBackground().getCurrent()).setColor(color);
            viewHolder.textView1.setText(rows.get(position).get("bm") + "");
            // times[0] is the date and times[1] the "HH:mm" time that convert_str turns to 12-hour
            // form.
            String[] times = rows.get(position).get("msgTime").toString()
                    .split(",");
            String formattedTime = String.valueOf(convert_str(times[1]));
            Log.e("timeeee", times[0] + "hai" + formattedTime);
            viewHolder.time_txt.setText(times[0] + "     " + formattedTime);

            // A direct tap on the box has already flipped it, so this only records the new state
            // and updates checkk_val. Any manual change cancels select-all.
            viewHolder.chbk.setOnClickListener(box -> {
                chk_all = false;

                MenuItem item_del = _menu.findItem(R.id.action_delete);
                MenuItem item_ref = _menu.findItem(R.id.action_refresh);
                MenuItem item_search = _menu.findItem(R.id.action_search);
                MenuItem item_mark = _menu.findItem(R.id.action_mark);
                MenuItem item_all = _menu.findItem(R.id.action_all);
                MenuItem item_no = _menu.findItem(R.id.action_no);

                item_del.setVisible(true);
                item_no.setVisible(false);
                item_all.setVisible(true);
                item_ref.setVisible(false);
                item_search.setVisible(false);
                item_mark.setVisible(false);
                CheckBox cb = (CheckBox) box;
                if (cb.isChecked()) {
                    checkBoxState[position] = true;
                    checkk_val += " or id='"
                            + rows.get(position).get("idd") + "'";
                } else {
                    checkBoxState[position] = false;
                    // Removes the exact fragment. The closing quote keeps id 1's " or id='1'" from
                    // matching inside " or id='12'".
                    checkk_val = checkk_val.replace(" or id='" + rows.get(position).get("idd") + "'", "");
                }
            });
            // Rows already opened, with isclose 1, get a white background. The rest get a tinted
            // one.
            if ((int) rows.get(position).get("isclose") == 1) {
                v.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                v.setBackgroundColor(Color.parseColor("#B2DFDB"));
            }

            // In selection mode a tap toggles this row. Otherwise it marks the notification as
            // opened and starts ST_Activity with its message, its bm as title, and its id.
            v.setOnClickListener(rowView -> {

                chk_all = false;

                // viewHolder is the adapter-wide field, so this reads the holder of the most
                // recently bound row. It still works as a selection-mode test because, after each
                // refresh, every bound row's checkbox visibility follows chk_val.
                if (viewHolder.chbk.getVisibility() == View.VISIBLE) {
                    MenuItem item_del = _menu.findItem(R.id.action_delete);
                    MenuItem item_ref = _menu.findItem(R.id.action_refresh);
                    MenuItem item_mark = _menu.findItem(R.id.action_mark);
                    MenuItem item_search = _menu.findItem(R.id.action_search);
                    MenuItem item_all = _menu.findItem(R.id.action_all);
                    MenuItem item_no = _menu.findItem(R.id.action_no);

                    item_del.setVisible(true);
                    item_no.setVisible(false);
                    item_all.setVisible(true);
                    item_ref.setVisible(false);
                    item_mark.setVisible(false);
                    item_search.setVisible(false);

                    // setChecked does not fire the box's click listener, so the state array and
                    // checkk_val are updated here directly.
                    AppCompatCheckBox cb = rowView.findViewById(R.id.checkk);
                    if (!cb.isChecked()) {
                        cb.setChecked(true);
                        checkBoxState[position] = true;

                        checkk_val += " or id='"
                                + rows.get(position).get("idd") + "'";
                    } else {
                        cb.setChecked(false);
                        checkBoxState[position] = false;
                        checkk_val = checkk_val.replace(" or id='" + rows.get(position).get("idd") + "'", "");
                    }

                } else {
                    // Writes isclose = 1 before opening, so the row keeps its opened background
                    // after the next load.
                    myDB.execSQL("update " + tablenew + " set isclose='1' where id='"
                            + rows.get(position).get("idd") + "'");

                    Intent intent = new Intent(Noti_Fragment.this, ST_Activity.class);
                    intent.putExtra("message", (String) rows.get(position).get("message"));
                    intent.putExtra("title", (String) rows.get(position).get("bm"));
                    intent.putExtra("idd", (int) rows.get(position).get("idd"));
                    intent.putExtra("Noti_add", 0);

                    // A copy of the map with isclose 1 replaces the old one, so the background
                    // changes at once without a database reload.
                    HashMap<String, Object> row = new HashMap<>();
                    row.put("idd", Id[position]);
                    row.put("title", title[position]);
                    row.put("isclose", 1);
                    row.put("msgTime", msgTime[position]);
                    row.put("message", message[position]);
                    row.put("bm", bm[position]);
                    row.put("msgType", msgType[position]);
                    row.put("ntype", ntype[position]);
                    row.put("urll", urll[position]);
                    row.put("ismarkk", ismarkk[position]);
                    rows.set(position, row);
                    adapter.notifyDataSetChanged();
                    startActivity(intent);
                }
            });

            // Enters selection mode with only the pressed row checked and the up arrow shown.
            v.setOnLongClickListener(rowView -> {
                MenuItem item_del = _menu.findItem(R.id.action_delete);
                MenuItem item_ref = _menu.findItem(R.id.action_refresh);
                MenuItem item_search = _menu.findItem(R.id.action_search);
                MenuItem item_mark = _menu.findItem(R.id.action_mark);
                MenuItem item_all = _menu.findItem(R.id.action_all);
                MenuItem item_no = _menu.findItem(R.id.action_no);

                item_del.setVisible(true);
                item_all.setVisible(true);
                item_ref.setVisible(false);
                item_no.setVisible(false);
                item_search.setVisible(false);
                item_mark.setVisible(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

                // The pressed row's id becomes the whole selection text, as only that row stays
                // checked below, before selection mode is switched on.
                checkk_val = " or id='"
                        + rows.get(position).get("idd") + "'";
                chk_val = true;
                long_val = true;
                chk_all = false;
                chkd_val = position;
                // The rebuild below replaces this array, and there only chkd_val is true. For
                // position 3 of 5 that gives false, false, false, true, false.
                checkBoxState[position] = true;

                if (chk_val) {
                    checkBoxState = new boolean[rows.size()];
                    for (int i = 0; i < rows.size(); i++) {
                        if (long_val) {
                            checkBoxState[i] = chkd_val == i;
                        } else {
                            checkBoxState[i] = chk_all;
                        }
                    }

                } else {
                    checkBoxState = new boolean[rows.size()];
                }
                adapter.notifyDataSetChanged();
                // Returning true consumes the long press, so the row's click does not follow.
                return true;
            });

            return v;

        }

        /**
         * Caches the row's child views so a recycled view skips findViewById.
         */
        private class ViewHolder {
            TextView textView1;
            RelativeLayout cunt1;
            TextView time_txt;
            Button markk;
            TextView cunt;
            AppCompatCheckBox chbk;
        }

    }

}
