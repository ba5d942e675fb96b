/*
 * Runs a full-screen rich-text letter editor whose content lives as HTML inside the RichEditor web
 * view, together with the dialogs that format, save and leave it. onCreate fills the editor from
 * draft_table when the stored "type" is "database", otherwise from the "pos" preference, and can
 * first offer to restore a draft saved under the same "pos". Saving runs a storage permission
 * check, then draft_dialog, then save_dialog; a draft becomes a row in draft_table, while a PDF is
 * printed from the editor through PdfWriter into a file named by pdfName, after which showlist
 * offers open, share and exit. State passes between these steps through SharedPreference keys, the
 * flag field, pdfName and the one database handle DB. Leaving shows an interstitial first when one
 * has loaded, then finishes and, unless "pos" is "plain_letter" or "direct" is "open", starts
 * sub_cat.
 */
package brinoria.offline.personal.official.letter.templates;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.print.PrintDocumentAdapter;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import brinoria.offline.personal.official.letter.templates.Action_Menu.FloatingActionButton;
import brinoria.offline.personal.official.letter.templates.Action_Menu.FloatingActionMenu;
import brinoria.offline.personal.official.letter.templates.Activity.View_Activity;
import brinoria.offline.personal.official.letter.templates.main.PdfWriter;
import brinoria.offline.personal.official.letter.templates.util.FileUtils;
import brinoria.offline.personal.official.letter.templates.viewww.DarkBackgroundProgressBar;
import brinoria.offline.personal.official.letter.templates.viewww.MaterialCircleButton;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Most fields are filled in onCreate and read later by listeners, so a listener assumes onCreate
 * has already run.
 */
public class MainActivity extends AppCompatActivity {
    private static final String SHOWCASE_ID = null;
    /**
     * This holds the activity itself, not the application context, so dialogs built from it can be
     * shown in this window; several preference calls also use it.
     */
    Context context = MainActivity.this;
    /**
     * This is the only holder of the letter's content. The save and leave paths take a null
     * getHtml to mean there is nothing to keep.
     */
    private RichEditor mEditor;
    FloatingActionButton floatingActionButton1;
    FloatingActionButton floatingActionButton2;
    FloatingActionButton floatingActionButton3;
    FloatingActionButton floatingActionButton4;
    /**
     * onBackPressed and each sub-button close this menu without animation, so it never stays open
     * over a dialog they show.
     */
    FloatingActionMenu materialDesignFAM;
    /**
     * pdfName is set only by the PDF branch of save_dialog's OK. createEmptyFile reads it, and so
     * do the open and share listeners that are attached after a write succeeds.
     */
    private String pdfName, edit_val;
    private MaterialCircleButton printButton;
    private ProgressBar progressBar;
    TextView textt;
    ImageButton undo, redo, fontsizee, action_bold, leftalign, rightalign, centeralign, action_under, fullalign,
            action_font, action_italic, action_fontcolor;
    LinearLayout undo_out, action_bold_out, action_font_out, action_italic_out,
            action_fontcolor_out, leftalign_out, rightalign_out, centeralign_out, action_under_out, fullalign_out, fontsizee_out, redo_out;
    String getval;
    HorizontalScrollView hori;

    /*-----------------Integer Value------------------------*/
    int flag;

    /*------------------TextView--------------------------*/
    TextView open, rename, email, share, delete, textViewletter, dialogTitle, renametext, skip, ok_btn;
    /*----------------------Dialog box----------------------*/
    Dialog save_dial, saveback, showlist, guide_windoww, guide_windoww1, guide_windoww2,
            guide_windoww3, guide_windoww4, guide_windoww5, guide_windoww6, guide_windoww7, guide_windoww8,
            swipe_window;
    AlertDialog.Builder dialogBuilder;
    /**
     * Set to seek progress plus 8 by the size slider, or read back from "linespace" when the size
     * dialog's OK is tapped.
     */
    int fontSize;

    /**
     * Created and loaded once in onCreate. Every leave path checks isLoaded, so until the request
     * completes those paths navigate at once without an ad.
     */
    InterstitialAd interstitialAd;
    /*-----------------PrintActivity--------------------------*/
    private RelativeLayout printButtonContainer;
    /**
     * Bound to the colour dialog's root layout.
     */
    RelativeLayout rel;
    /**
     * Bound to the layout's loading bar.
     */
    private DarkBackgroundProgressBar loadingBar;
    /**
     * Stays null until the PDF branch of save_dialog's OK creates it on the main thread; both
     * write callbacks post through it.
     */
    private Handler handler;
    /*----------------SeekBar---------------------------*/
    private SeekBar mSeekBar;
    /*--------------------Listview-----------------------*/
    ArrayList<String> namee = new ArrayList<>();
    ArrayList<String> lang = new ArrayList<>();
    String changecolor;
    /**
     * Opened in onCreate and closed in onDestroy. Every query here reads or writes draft_table
     * through its temp_title, user_title and template columns, and each cursor is closed right
     * after it is read.
     */
    SQLiteDatabase DB;
    String getvalhtmll;
    /**
     * Being static, this list outlives any one activity; getfile clears it at the start of each
     * walk, so it only ever holds the last scan.
     */
    public static ArrayList<File> fileList = new ArrayList<>();
    /**
     * Adapter for the font list; its row typefaces follow the same order as namee.
     */
    listview adapt;
    /*------------------Color Picker----------------------*/
    int mTextColor;

    /**
     * The colour dialog in onCreate uses a local picker of the same name.
     */
    LineColorPicker colorPicker;
    /**
     * Preference helper; the keys it reads and writes here are the state shared across onCreate,
     * the permission flow, the guides and the save dialogs.
     */
    SharedPreference sp = new SharedPreference();

    /*-------------------Accent Background color for Color Picker-------------*/
    public static int[] getAccentColors(Context context) {
        // Thirteen colours resolved from resources on each call; their order is the order the
        // colour picker shows them in, with black sixth.
        return new int[]
                {
                        ContextCompat.getColor(context, R.color.md_red_500),
                        ContextCompat.getColor(context, R.color.md_purple_500),
                        ContextCompat.getColor(context, R.color.md_deep_purple_500),
                        ContextCompat.getColor(context, R.color.md_blue_500),
                        ContextCompat.getColor(context, R.color.md_light_blue_500),
                        ContextCompat.getColor(context, R.color.black),
                        ContextCompat.getColor(context, R.color.md_teal_500),
                        ContextCompat.getColor(context, R.color.md_green_500),
                        ContextCompat.getColor(context, R.color.md_yellow_500),
                        ContextCompat.getColor(context, R.color.md_orange_500),
                        ContextCompat.getColor(context, R.color.md_deep_orange_500),
                        ContextCompat.getColor(context, R.color.md_brown_500),
                        ContextCompat.getColor(context, R.color.md_blue_grey_500),
                };
    }

    /**
     * The window token comes from vi, so vi must be attached to a window; flags 0 means no special
     * hide conditions.
     */
    public void hideKeyboard(Context context, View vi) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vi.getWindowToken(), 0);
    }

    /**
     * NewApi is suppressed because checkSelfPermission and requestPermissions are only reached
     * behind the SDK check in the permission methods.
     */
    @SuppressLint({"NewApi", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: window flags before setContentView, DB open before any query,
        // the guide dialogs built before any of them is tapped, and the editor content loaded
        // last.
        super.onCreate(savedInstanceState);
        // Fullscreen is set before the content view so the layout is measured without a status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Every findViewById on the activity below depends on this layout holding those ids.
        setContentView(R.layout.activity_main);
        mEditor = findViewById(R.id.editor);
        // MODE_PRIVATE keeps the database file inside the app's own storage; it is created on
        // first use.
        DB = context.openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        mEditor.setPlaceholder("You can write your Letter here...");
        // The editor's width and height are set to a quarter of the screen in pixels, so a 1080 by
        // 1920 screen gives 270 and 480. The same arithmetic runs again when showlist is dismissed
        // and after a PDF write.
        DisplayMetrics dimension = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dimension);
        int width = dimension.widthPixels;
        int height = dimension.heightPixels;
        Log.e("heeeight", height + "" + "width" + width);
        mEditor.setEditorWidth(width / 4);
        mEditor.setEditorHeight(height / 4);
        // The view has not been laid out yet during onCreate, so getHeight and getWidth log 0
        // here.
        Log.e("heeeight1", mEditor.getHeight() + "" + "width1" + mEditor.getWidth());

        // The "Android" bridge added below can only be called from page scripts when JavaScript is
        // on.
        mEditor.getSettings().setJavaScriptEnabled(true);
        loadingBar = findViewById(R.id.loadingBar);
        undo = findViewById(R.id.action_undo);
        redo = findViewById(R.id.action_redo);

        fontsizee = findViewById(R.id.fontsizee);
        action_bold = findViewById(R.id.action_bold);
        leftalign = findViewById(R.id.leftalign);
        rightalign = findViewById(R.id.rightalign);
        centeralign = findViewById(R.id.centeralign);
        action_under = findViewById(R.id.action_under);
        fullalign = findViewById(R.id.fullalign);
        hori = findViewById(R.id.hori);
        action_font = findViewById(R.id.action_font);
        action_italic = findViewById(R.id.action_italic);
        action_fontcolor = findViewById(R.id.action_fontcolor);
        fullalign_out = findViewById(R.id.fullalign_out);
        fontsizee_out = findViewById(R.id.fontsizee_out);
        undo_out = findViewById(R.id.action_undo_out);
        redo_out = findViewById(R.id.action_redo_out);
        action_bold_out = findViewById(R.id.action_bold_out);
        action_font_out = findViewById(R.id.action_font_out);
        action_italic_out = findViewById(R.id.action_italic_out);
        action_fontcolor_out = findViewById(R.id.action_fontcolor_out);
        leftalign_out = findViewById(R.id.leftalign_out);
        rightalign_out = findViewById(R.id.rightalign_out);
        centeralign_out = findViewById(R.id.centeralign_out);
        action_under_out = findViewById(R.id.action_under_out);
        // Page scripts reach the WebAppInterface methods through the global name "Android"; only
        // methods marked @JavascriptInterface are visible to them.
        mEditor.addJavascriptInterface(new WebAppInterface(this), "Android");

        // The leave prompt is built once here and reused by onBackPressed; its save and cancel
        // listeners are attached further down.
        saveback = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        saveback.setContentView(R.layout.saveback);

        // Only sub-buttons 2, 3 and 4 are bound; floatingActionButton1 stays unassigned.
        materialDesignFAM = findViewById(R.id.FloatingActionMenu1);
        floatingActionButton2 = findViewById(R.id.subFloatingMenu2);
        floatingActionButton3 = findViewById(R.id.subFloatingMenu3);
        floatingActionButton4 = findViewById(R.id.subFloatingMenu4);

        // The restore offer is only considered for letters not opened from the database and only
        // when some draft title has been remembered.
        if (!sp.getString(MainActivity.this, "type").equals("database")) {
            if (!sp.getString(MainActivity.this, "title_name").equals("")) {
                // Single quotes are doubled to fit the SQL string literal, so a "pos" of Boss's
                // becomes 'Boss''s'.
                Cursor cboo = DB.rawQuery("Select user_title from draft_table where temp_title='" + sp.getString(MainActivity.this, "pos").replaceAll("'", "''") + "'", null);
                if (cboo.getCount() != 0) {
                    // moveToLast takes the last row the query returns, and its user_title replaces
                    // title_name so that restore_dialog's Yes can find that row.
                    cboo.moveToLast();
                    sp.putString(context, "title_name", (cboo.getString(cboo.getColumnIndex("user_title"))));
                    // The dialog only asks; the draft is loaded when Yes is tapped, after the rest
                    // of onCreate has run.
                    restore_dialog();
                }
                cboo.close();
            }
        }

        // Sets flag to 1 so that, once permission is granted, onRequestPermissionsResult opens
        // View_Activity instead of the save choice. It leaves "mission" as stored, so the
        // permission dialog's back-key behaviour follows whatever value is there.
        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                sharePermissionFun2();
                System.out.println("val1");
                if (materialDesignFAM.isOpened()) {
                    materialDesignFAM.close(false);
                }
            }
        });

        /*---------------Save the Content as draft or PDF---------------*/
        floatingActionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With "mission" at 1, the permission dialog's key listener lets Back only close
                // that dialog instead of finishing the activity.
                sp.putInt(MainActivity.this, "mission", 1);
                // 0 sends a later permission grant to draft_dialog.
                flag = 0;
                sharePermissionFun();
                if (materialDesignFAM.isOpened()) {
                    materialDesignFAM.close(false);
                }
            }
        });
        /*---------------Go to the Notes----------------------*/
        floatingActionButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notes screen on top; this editor stays in the back stack.
                Intent intent = new Intent(MainActivity.this, NotesActivity.class);
                startActivity(intent);
                if (materialDesignFAM.isOpened()) {
                    materialDesignFAM.close(false);
                }
            }
        });

        /*---------------Interstitial AD-------------------*/
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; isLoaded stays false until the ad arrives.
        interstitialAd.loadAd(adRequest);
        TextView save_btn = saveback.findViewById(R.id.save);

        // Saving from the leave prompt follows the same route as the save sub-button: "mission" 1,
        // flag 0, then the permission check leading to draft_dialog.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.putInt(MainActivity.this, "mission", 1);
                flag = 0;
                // The leave prompt is dismissed right after the check starts, whichever dialog
                // that check then shows.
                sharePermissionFun1();
                if (saveback.isShowing()) {
                    saveback.dismiss();
                }
            }
        });
        final TextView cancel_btn = saveback.findViewById(R.id.cancel);
        // showlist is built once; its open, share and rename listeners are attached only after a
        // PDF write succeeds, so before that its buttons do nothing.
        showlist = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        showlist.setContentView(R.layout.pdfviewshare);

        open = showlist.findViewById(R.id.open);
        rename = showlist.findViewById(R.id.rename);
        share = showlist.findViewById(R.id.share);
        renametext = showlist.findViewById(R.id.renametext);

        // The rename slot is turned into an exit button: close icon, "Exit" label, and a handler
        // that leaves the screen.
        rename.setBackgroundResource(R.drawable.close);
        renametext.setText("Exit");

        // Each dismissal resets the editor to a quarter of the screen size, using the same
        // arithmetic as onCreate.
        showlist.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DisplayMetrics dimension = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dimension);
                int width = dimension.widthPixels;
                int height = dimension.heightPixels;
                mEditor.setEditorWidth(width / 4);
                mEditor.setEditorHeight(height / 4);
            }
        });

        // Cancel on the leave dialog discards the edits. A plain letter, or a letter picked from
        // search ("direct" is "open"), just closes; a template goes back to sub_cat. When an
        // interstitial is loaded, this waits until it is closed.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show runs before setAdListener, but onAdClosed only fires when the user closes
                // the ad, after this handler has returned, so the listener is in place by then.
                // Each call replaces any listener an earlier path set.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            if (sp.getString(context, "pos").equals("plain_letter") || sp.getString(MainActivity.this, "direct").equals("open")) {
                                finish();
                            } else {
                                // finish only marks the activity to end, so the startActivity
                                // after it still opens sub_cat.
                                finish();
                                Intent intent = new Intent(MainActivity.this, sub_cat.class);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    if (sp.getString(context, "pos").equals("plain_letter") || sp.getString(MainActivity.this, "direct").equals("open")) {
                        finish();
                    } else {
                        finish();
                        Intent intent = new Intent(MainActivity.this, sub_cat.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // g_window1 can show its guide at once, and its OK shows guide_windoww7, which g_window8
        // builds a little later in this method; taps come only after onCreate returns, so the
        // field is set by then. Each builder also overwrites the ok_btn and skip fields, but
        // listeners already bound to earlier buttons are unaffected.
        g_window1();
        swipe_window();
        g_window8();

        final int[] counter = {120};
        String zoomInCounter = String.valueOf(counter[0]);

        mEditor.setBackgroundColor(Color.WHITE);
        // Nine font names at positions 0 to 8; the list click listener and listview.getView both
        // rely on this order.
        namee.add("Default");
        namee.add("sans-serif");
        namee.add("monospace");
        namee.add("casual");
        namee.add("cursive");
        namee.add("arial");
        namee.add("timesnewroman");
        namee.add("print_clearly");
        namee.add("fix");
        lang.add("en");
        lang.add("fr");
        lang.add("sp");
        /*------------------Color picker dialog box------------*/
        final Dialog dialog_ot = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Colour dialog. The action_font buttons open it, while the action_fontcolor buttons open
        // the font list below.
        dialog_ot.setContentView(R.layout.colorpick);
        TextView ok_text = dialog_ot.findViewById(R.id.ok);
        TextView cancel_text = dialog_ot.findViewById(R.id.cancel);
        dialog_ot.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final LineColorPicker colorPicker = dialog_ot.findViewById(R.id.color_picker_accent);
        dialogTitle = dialog_ot.findViewById(R.id.cp_accent_title);
        // Besides the title text, dialogTitle's background is later tinted to preview the chosen
        // colour.
        dialogTitle.setText("Pick color");
        rel = dialog_ot.findViewById(R.id.rel);
        // The picker shows the getAccentColors palette in the same order.
        colorPicker.setColors(getAccentColors(this));

        // Font size dialog, opened by the fontsizee buttons.
        final Dialog seek_dial = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        seek_dial.setContentView(R.layout.seekbarset);
        SeekBar seek = seek_dial.findViewById(R.id.seek);
        ImageView size_ok = seek_dial.findViewById(R.id.size_ok);
        final TextView seeksize = seek_dial.findViewById(R.id.seeksize);
        seek_dial.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Font family dialog, opened by the action_fontcolor buttons.
        final Dialog listarray = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        listarray.setContentView(R.layout.listarray);
        final ListView list = listarray.findViewById(R.id.list);
        textViewletter = listarray.findViewById(R.id.textView1);
        listarray.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Position 0, shown as "Default", maps to the CSS stack "Calibri, serif"; any other row
        // passes its name unchanged, so tapping "monospace" at position 2 calls
        // setfontname("monospace").
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mEditor.setfontname("Calibri, serif");
                } else {
                    mEditor.setfontname(namee.get(position));
                }
                System.out.println("loadUrl==" + namee.get(position));

                listarray.dismiss();
            }
        });
        // The adapter keeps the application context for inflating rows; its typefaces load through
        // this activity's assets.
        adapt = new listview(getApplicationContext(), namee);
        list.setAdapter(adapt);
        // Both branches set the same start: slider at 0, label 8, editor size 6, whatever
        // "linespace" holds.
        if (sp.getInt(getApplicationContext(), "linespace") == 0) {
            seek.setProgress(0);
            seeksize.setText("8");
            mEditor.setFontSize(6);
        } else {
            seek.setProgress(0);
            seeksize.setText("8");
            mEditor.setFontSize(6);
        }
        // The range is 0 to 6, so the label runs from 8 to 14. setProgress(0) ran before the
        // listener below was attached, so it did not trigger it.
        seek.setMax(6);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Label = progress + 8 and editor size = label - 6; for example progress 3 shows
                // 11, calls setFontSize(5) and stores 11 under "linespace".
                fontSize = progress + 8;
                seeksize.setText("" + fontSize);
                mEditor.setFontSize(fontSize - 6);
                // Stored on every change so that size_ok can reapply the last value after the
                // slider is released.
                sp.putInt(getApplicationContext(), "linespace", fontSize);
                System.out.println("lines==" + fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        size_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reapplies the stored value the same way, so a stored 11 again gives
                // setFontSize(5).
                fontSize = sp.getInt(MainActivity.this, "linespace");
                mEditor.setFontSize(fontSize - 6);
                seek_dial.dismiss();
            }
        });
        // Each change only tints the dialog title as a preview; the text colour is applied on OK.
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                changeTextColor(colorPicker.getColor());
            }
        });

        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextColor(colorPicker.getColor());
                // The colour reaches the editor only here; Cancel closes the dialog and leaves the
                // tinted preview.
                mEditor.setTextColor(colorPicker.getColor());
                dialog_ot.dismiss();
            }
        });

        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_ot.dismiss();
            }
        });

        // Returning false leaves the long press unconsumed, so the web view's own handling still
        // runs.
        mEditor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Each formatting command is wired twice, on the icon and on its "_out" container, so
        // either tap target gives the same result; a change to one listener must be made to its
        // twin as well.
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.undo();
            }
        });
        undo_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.undo();
            }
        });
        action_under.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setUnderline();
            }
        });
        action_under_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setUnderline();
            }
        });
        fullalign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setJustify();
            }
        });
        fullalign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setJustify();
            }
        });
        // Despite its name, this pair opens the colour dialog.
        action_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_ot.show();
            }
        });
        action_font_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_ot.show();
            }

        });
        rightalign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignRight();
            }
        });
        rightalign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setAlignRight();
            }
        });
        leftalign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignLeft();
            }
        });
        leftalign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setAlignLeft();
            }
        });
        centeralign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignCenter();
            }
        });
        centeralign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setAlignCenter();
            }
        });
        action_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setBold();
            }
        });
        action_bold_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setBold();
            }
        });
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.redo();
            }
        });
        redo_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.redo();
            }
        });
        action_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setItalic();
            }
        });
        action_italic_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setItalic();
            }
        });
        // Despite its name, this pair opens the font family list.
        action_fontcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listarray.show();
            }
        });
        action_fontcolor_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listarray.show();
            }
        });
        // This pair opens the font size dialog.
        fontsizee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seek_dial.show();
            }
        });
        fontsizee_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seek_dial.show();
            }
        });

        // The remaining toolbar buttons each forward one command to the editor, and their ids must
        // be present in activity_main.
        findViewById(R.id.action_subscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setSubscript();
            }
        });

        findViewById(R.id.action_superscript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setSuperscript();
            }
        });

        findViewById(R.id.action_strikethrough).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setStrikeThrough();
            }
        });

        findViewById(R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setUnderline();
            }
        });

        // The six heading buttons pass levels 1 to 6 to setHeading.
        findViewById(R.id.action_heading1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(1);
            }
        });

        findViewById(R.id.action_heading2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(2);
            }
        });

        findViewById(R.id.action_heading3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(3);
            }
        });

        findViewById(R.id.action_heading4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(4);
            }
        });

        findViewById(R.id.action_heading5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(5);
            }
        });

        findViewById(R.id.action_heading6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(6);
            }
        });

        // isChanged belongs to this listener object and starts false, so taps alternate red,
        // black, red and so on.
        findViewById(R.id.action_txt_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                mEditor.setTextColor(isChanged ? Color.BLACK : Color.RED);
                isChanged = !isChanged;
            }
        });

        // This toggles the highlight between yellow and white, the page's colour (the editor drops
        // the alpha, so transparent would paint black). The first click gives yellow.
        findViewById(R.id.action_bg_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                mEditor.setTextBackgroundColor(isChanged ? Color.WHITE : Color.YELLOW);
                isChanged = !isChanged;
            }
        });

        findViewById(R.id.action_indent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setIndent();
            }
        });

        findViewById(R.id.action_outdent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setOutdent();
            }
        });

        findViewById(R.id.action_align_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignLeft();
            }
        });

        findViewById(R.id.action_align_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignCenter();
            }
        });

        findViewById(R.id.action_align_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignRight();
            }
        });

        findViewById(R.id.action_insert_bullets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setBullets();
            }
        });

        findViewById(R.id.action_insert_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setNumbers();
            }
        });
        // Each tap inserts the same fixed image address with alt text "dachshund".
        findViewById(R.id.action_insert_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.insertImage("http://images.example/dachshund/image/7.21/7.21_3_thumb.JPG",
                        "dachshund");
            }
        });

        findViewById(R.id.action_insert_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inserts the same fixed link labelled "editor".
                mEditor.insertLink("https://links.example/editor", "editor");
            }
        });
        findViewById(R.id.action_insert_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.insertTodo();
            }
        });
        // Database mode loads the draft whose user_title equals title_name; setHtml replaces
        // whatever the editor held. When no row matches, the editor keeps its placeholder.
        if (sp.getString(this, "type").equals("database")) {
            Cursor cbs = DB.rawQuery("Select template from draft_table where user_title='" + sp.getString(MainActivity.this, "title_name").replaceAll("'", "''") + "'", null);
            if (cbs.getCount() != 0) {
                // moveToFirst takes the first matching row. save_dialog refuses duplicate names,
                // so there is normally one match.
                cbs.moveToFirst();
                mEditor.setHtml(cbs.getString(cbs.getColumnIndex("template")));
            }
            cbs.close();
        } else if (!sp.getString(this, "pos").equals("plain_letter")) {
            // "pos" holds the chosen template's letter, which the editor opens with.
            mEditor.setHtml(sp.getString(this, "pos"));
        }
    }

    /**
     * Closes the handle opened in onCreate before the framework tears the activity down.
     */
    @Override
    protected void onDestroy() {
        DB.close();
        super.onDestroy();
    }

    /**
     * Every action mode started through this one-argument method gets customCallBack instead of
     * the caller's callback, so the caller's menu is never built.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // A new callback object is made on each call and kept in callback2.
        callback2 = new customCallBack();

        return super.startActionMode(callback2);
    }

    ActionMode.Callback callback2;

    /**
     * onCreateActionMode returns false, which aborts the action mode, so no contextual bar such as
     * copy and paste appears for modes started through this activity.
     */
    public class customCallBack implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    /**
     * Keeps the colour and paints the colour dialog's title with it as a live preview.
     */
    private void changeTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
        dialogTitle.setBackgroundColor(this.mTextColor);
    }

    /**
     * Keeps the name and shows it in the font dialog's heading view.
     */
    private void changetextfonts(String changecolor) {
        this.changecolor = changecolor;
        textViewletter.setText(this.changecolor);
    }

    /**
     * Rows show each font name drawn in its own typeface; getItem returns the position, not the
     * name.
     */
    public class listview extends BaseAdapter {
        ArrayList<String> names;
        Context context;
        String[] exp;
        String[] sum;

        public listview(Context context, ArrayList<String> names) {

            this.names = names;
            this.context = context;

        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated for every call. The typeface depends only on position, so this
         * chain must match namee's order.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflating with a null parent gives the row's root no parent layout params.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.listadapter, null);

            TextView tv = view.findViewById(R.id.listtext);
            ImageView im = view.findViewById(R.id.smile);
            im.setBackgroundResource(R.drawable.fontcolor);
            // Positions 0, 5, 6, 7 and 8 load .ttf files from assets, positions 1 to 4 use system
            // families, and any position past 8 keeps the layout's default typeface.
            if (position == 0) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
                tv.setTypeface(typeface);
            }
            if (position == 1) {
                Typeface typeface = Typeface.SANS_SERIF;
                tv.setTypeface(typeface);
            }
            if (position == 2) {
                Typeface typeface = Typeface.MONOSPACE;
                tv.setTypeface(typeface);
            }
            if (position == 3) {
                Typeface typeface = Typeface.create("casual", Typeface.NORMAL);
                tv.setTypeface(typeface);
            }
            if (position == 4) {
                Typeface typeface = Typeface.create("cursive", Typeface.NORMAL);
                tv.setTypeface(typeface);
            }
            if (position == 5) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), "arial.ttf");
                tv.setTypeface(typeface);
            }
            if (position == 6) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), "timesnewroman.ttf");
                tv.setTypeface(typeface);
            }
            if (position == 7) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), "print_clearly.ttf");
                tv.setTypeface(typeface);
            }
            if (position == 8) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fix.ttf");
                tv.setTypeface(typeface);
            }

            tv.setText(names.get(position));

            return view;
        }
    }

    /**
     * Implements the package-level interface of the same simple name; page scripts call these
     * methods through the "Android" name given to addJavascriptInterface.
     */
    public class WebAppInterface implements brinoria.offline.personal.official.letter.templates.WebAppInterface {

        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Each call also toggles the soft keyboard with SHOW_FORCED, so two calls in a row open it
         * and then close it.
         */
        @JavascriptInterface
        public void showToast(String toast1) {

            Toast.makeText(mContext, toast1, Toast.LENGTH_SHORT).show();
            // getval keeps the last text passed to showToast. gettext and contentval toast that
            // stored value. No layout binds textt, so it is set only when one is assigned.
            getval = toast1;
            if (textt != null) {
                textt.setText("" + getval);
            }
            ((InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        }

        @JavascriptInterface
        public void gettext() {

            Toast.makeText(mContext, getval, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void contentval(String editorText) {

            Toast.makeText(mContext, getval, Toast.LENGTH_SHORT).show();
            System.out.println("toast==" + getval);

        }

        /**
         * Shows the page's message in a one-button dialog; OK only toasts a confirmation, and the
         * dialog closes through the button.
         */
        @JavascriptInterface
        public void showDialog(String message) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setTitle("JS triggered Dialog");
            alertDialog.setMessage(message);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(mContext, "Dialog dismissed!", Toast.LENGTH_SHORT).show();
                }
            });
            alertDialog.show();
        }

        /**
         * YES starts a new instance of this activity on top of the current one without finishing
         * it; NO just cancels the dialog.
         */
        @JavascriptInterface
        public void moveToNextScreen() {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Alert");
            builder.setMessage("Are you sure you want to leave to next screen?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    startActivity(intent);
                }

            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }

            });
            builder.show();
        }
    }

    /**
     * super.onBackPressed is never called, so Back never closes the screen directly; it goes
     * through the leave prompt or the ad-and-navigate path.
     */
    @Override
    public void onBackPressed() {
        if (materialDesignFAM.isOpened()) {
            materialDesignFAM.close(false);
        }
        // Any non-null HTML, even empty, brings up the leave prompt; only null skips to leaving.
        if (mEditor.getHtml() != null) {
            saveback.show();
        } else {
            // The navigation after the ad is the same rule as in the prompt's cancel: plain
            // letters and "direct" "open" just finish, anything else finishes and opens sub_cat.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (sp.getString(context, "pos").equals("plain_letter")) {
                            finish();
                        } else {
                            if (sp.getString(MainActivity.this, "direct").equals("open")) {
                                finish();
                            } else {
                                finish();
                                Intent intent = new Intent(MainActivity.this, sub_cat.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                if (sp.getString(context, "pos").equals("plain_letter")) {
                    finish();
                } else {
                    if (sp.getString(MainActivity.this, "direct").equals("open")) {
                        finish();
                    } else {
                        finish();
                        Intent intent = new Intent(MainActivity.this, sub_cat.class);
                        startActivity(intent);
                    }
                }
            }
        }

    }

    /*-------------------PDFWriter Activity----------------------*/
    public void createPdfFile() {
        // Writes the editor's current page into a new file and, on success, offers to open, share
        // or exit.
        toggleLoadingBar(true);
        try {
            // An empty file must exist before the writer is handed to it. pdfName must already
            // hold the name chosen in save_dialog.
            File file = createEmptyFile();


            // The adapter renders the web view's content as it is now, so edits made after this
            // call are not in the file.
            PrintDocumentAdapter printDocumentAdapter = mEditor.createPrintDocumentAdapter();
            // PdfWriter gets the application context, the adapter and the target file, and reports
            // the outcome through exactly one of the two callbacks below.
            PdfWriter pdfWriter = new PdfWriter(getApplicationContext(), printDocumentAdapter, file);
            pdfWriter.write(new PdfWriter.PdfWriterCallback() {

                @Override
                public void onWriteFinished() {


                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 500);
                    // Toasts use the application context, so they still show if the activity is
                    // finishing.
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Pdf Created Successfully", Toast.LENGTH_SHORT).show();
                    // The editor is reset to a quarter of the screen size before showlist appears,
                    // using the same arithmetic as onCreate.
                    DisplayMetrics dimension = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dimension);

                    int width = dimension.widthPixels;
                    int height = dimension.heightPixels;

                    mEditor.setEditorWidth(width / 4);
                    mEditor.setEditorHeight(height / 4);
                    showlist.show();

                    // These listeners are replaced after every successful write. They read
                    // pdfName when tapped, so they act on the most recently saved name.
                    open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The path is rebuilt from the external storage root and pdfName, so
                            // it names the new file only when getExternalBreezyDirectory returns
                            // that same folder; openPdfIntent does nothing when the file is
                            // missing.
                            openPdfIntent(Environment.getExternalStorageDirectory() + "/BrinoriaTemplates/" + pdfName + ".pdf");
                        }
                    });
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/BrinoriaTemplates/" + pdfName + ".pdf"));
                            System.out.println("Path from sdcard" + uri);
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("application/pdf");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "LETTER TEMPLATES");
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "To get this kind of impressive standard business/personal letters, " +
                                    "click here to download Letter Templates app: " + "  " + "https://app.example/letter-templates");
                            // EXTRA_STREAM carries the PDF, while the subject and text extras ride
                            // along for apps that show them.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            // The chooser lets the user pick the app each time; showlist is
                            // dismissed once the chooser has been started.
                            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_using)));
                            if (showlist.isShowing()) {
                                showlist.dismiss();
                            }
                        }
                    });
                    // This is the button relabelled "Exit": it leaves through the same
                    // ad-then-navigate rule as the leave prompt's cancel.
                    rename.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        if (sp.getString(context, "pos").equals("plain_letter") || sp.getString(MainActivity.this, "direct").equals("open")) {
                                            finish();
                                        } else {
                                            finish();
                                            Intent intent = new Intent(MainActivity.this, sub_cat.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                if (sp.getString(context, "pos").equals("plain_letter") || sp.getString(MainActivity.this, "direct").equals("open")) {
                                    finish();
                                } else {
                                    finish();
                                    Intent intent = new Intent(MainActivity.this, sub_cat.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }


                // A write failure leaves the empty file from createEmptyFile in place and only
                // shows a toast.
                @Override
                public void onWriteFailed() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Failed to Create Pdf File, Make sure the Application has necessary Permissions", Toast.LENGTH_SHORT).show();

                }
            });


        } catch (Exception e) {
            // Any exception while creating the file or starting the writer, such as an IOException
            // from createNewFile, ends here with the same toast as onWriteFailed.
            e.printStackTrace();
            Toast.makeText(MainActivity.this.getApplicationContext(), "Failed to Create Pdf File, Make sure the Application has necessary Permissions", Toast.LENGTH_SHORT).show();
        }

    }

    private void toggleLoadingBar(boolean show) {
    }

    /**
     * Slides the print button's container by animating its bottom margin over 200 ms and enables
     * or disables the button to match.
     */
    private void togglePrintButton(boolean show) {
        // When the button is already in the requested state, nothing animates.
        if (printButton.isEnabled() == show) {
            return;
        }
        printButton.setEnabled(show);

        // Showing runs from minus the container height up to 0, hiding runs the other way; a 120
        // px container animates from -120 to 0 when shown.
        int initialOffset = show ? -printButtonContainer.getHeight() : 0;
        int finalOffset = show ? 0 : -printButtonContainer.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(initialOffset, finalOffset);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        printButtonContainer.getLayoutParams();
                // Each frame writes the margin into the existing layout params and asks for a new
                // layout pass so the change shows.
                params.bottomMargin = value;
                printButtonContainer.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Opens a PDF in an external viewer; a path that does not exist is ignored without any
     * message.
     */
    public void openPdfIntent(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            Uri outputFileUri = Uri.fromFile(file);
            Intent openFile = new Intent(android.content.Intent.ACTION_VIEW);
            openFile.setType("application/pdf");
            openFile.putExtra(Intent.EXTRA_STREAM, outputFileUri);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // The type comes from the file's extension, so ".pdf" maps to application/pdf; an
            // unknown extension falls back to text/plain.
            String mimeType = myMime.getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(outputFileUri.toString()));
            if (mimeType == null) {
                mimeType = "text/plain";
            }
            // setDataAndType replaces the type set above, so the looked-up type is the one sent.
            openFile.setDataAndType(outputFileUri, mimeType);
            try {
                startActivity(openFile);
                // showlist closes only when a viewer was found; otherwise the toast shows and the
                // dialog stays open.
                showlist.dismiss();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the file name from pdfName, so "leave" becomes leave.pdf inside the folder that
     * FileUtils returns.
     */
    private File createEmptyFile() throws IOException {
        String fileName = pdfName + ".pdf";
        File dir = FileUtils.getExternalBreezyDirectory();

        System.out.println("dir==" + dir);
        File file = new File(dir, fileName);
        // createNewFile returns false when the file already exists; that result is not checked,
        // and the existing file is returned either way.
        file.createNewFile();
        return file;
    }

    /**
     * Asks for storage access before the save choice. Below API 23 the permission is granted at
     * install, so draft_dialog opens at once.
     */
    public void sharePermissionFun() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When access is missing, an explanation dialog comes first; the system request or the
            // settings screen is only reached through its OK.
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                final Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                d.setContentView(R.layout.permission_dialog_layout);
                d.setCancelable(true);
                TextView ok = d.findViewById(R.id.permission_ok);
                TextView txt = d.findViewById(R.id.txt);
                // "permission" 2 is written by onRequestPermissionsResult after a denial with no
                // rationale left to show, so the text points to app settings instead.
                if (sp.getInt(context, "permission") == 2) {
                    txt.setText("Enable Storage Permission in App Settings to Save and View Files");
                }
                ok.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // With 2 stored, the system dialog would not appear again, so OK opens
                        // this app's details page in Settings instead of requesting.
                        if (sp.getInt(context, "permission") == 2) {
                            Intent intent = new Intent();
                            // NEW_TASK is needed because the settings screen is started from the
                            // application context, not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            context.getApplicationContext().startActivity(intent);
                            d.dismiss();
                        } else {
                            // Request code 153 is the one onRequestPermissionsResult handles; a
                            // grant there continues to the step chosen by flag.
                            MainActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 153);
                            d.dismiss();
                        }
                    }
                });
                d.show();
                // The key listener returns false, so the dialog's own Back handling still runs
                // after this check.
                d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Unless "mission" is 1, Back on this dialog closes it and finishes the
                        // activity, leaving the editor entirely.
                        if (sp.getInt(MainActivity.this, "mission") != 1) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                        return false;
                    }
                });

            } else {
                draft_dialog();
            }
        } else {
            draft_dialog();
        }
    }

    /**
     * Same permission flow as sharePermissionFun and the same next step, draft_dialog; the leave
     * prompt's save button calls this one.
     */
    public void sharePermissionFun1() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                final Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                d.setContentView(R.layout.permission_dialog_layout);
                d.setCancelable(true);
                TextView ok = d.findViewById(R.id.permission_ok);
                TextView txt = d.findViewById(R.id.txt);
                if (sp.getInt(context, "permission") == 2) {
                    txt.setText("Enable Storage Permission in App Settings to Save and View Files");
                }
                ok.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        if (sp.getInt(context, "permission") == 2) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            context.getApplicationContext().startActivity(intent);
                            d.dismiss();
                        } else {
                            MainActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 153);
                            d.dismiss();
                        }
                    }
                });
                d.show();
                d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (sp.getInt(MainActivity.this, "mission") != 1) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                        return false;
                    }
                });

            } else {
                draft_dialog();
            }
        } else {
            draft_dialog();
        }
    }

    /**
     * Same explanation-dialog flow, but a granted or not-needed permission opens View_Activity
     * instead of the save choice.
     */
    public void sharePermissionFun2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Called on the activity itself rather than through context; both refer to this
            // activity.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                final Dialog d = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                d.setContentView(R.layout.permission_dialog_layout);
                d.setCancelable(true);
                TextView ok = d.findViewById(R.id.permission_ok);
                TextView txt = d.findViewById(R.id.txt);
                if (sp.getInt(MainActivity.this, "permission") == 2) {
                    txt.setText("Enable Storage Permission in App Settings to Save and View Files");
                }
                ok.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        if (sp.getInt(MainActivity.this, "permission") == 2) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            d.dismiss();
                        } else {
                            MainActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 153);
                            d.dismiss();
                        }
                    }
                });
                d.show();
                d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (sp.getInt(MainActivity.this, "mission") != 1) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                        return false;
                    }
                });

            } else {
                // "interstitial" is set to false before View_Activity starts.
                sp.putBoolean(MainActivity.this, "interstitial", false);
                startActivity(new Intent(MainActivity.this, View_Activity.class));
            }
        } else {
            sp.putBoolean(MainActivity.this, "interstitial", false);
            startActivity(new Intent(MainActivity.this, View_Activity.class));
        }
    }

    /**
     * Only request code 153 is handled; any other code falls through the switch and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 153: {
                // A grant stores "permission" 1 and resumes the interrupted action: flag 1 opens
                // View_Activity, anything else opens draft_dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sp.putInt(context, "permission", 1);
                    if (flag == 1) {
                        sp.putBoolean(MainActivity.this, "interstitial", false);
                        startActivity(new Intent(MainActivity.this, View_Activity.class));
                    } else {
                        draft_dialog();
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // After a denial, no rationale means the system will not ask again, so 2 is
                    // stored and the next attempt sends the user to Settings; otherwise 0 lets the
                    // next attempt ask again. An empty result array, as when the request is
                    // interrupted, stores nothing.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        sp.putInt(context, "permission", 2);
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                        sp.putInt(context, "permission", 0);
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds the first guide and shows it only while "guide_window" is 0; its dismiss listener
     * sets that key to 1, so once dismissed it is not shown again.
     */
    public void g_window1() {
        guide_windoww = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        guide_windoww.setContentView(R.layout.guide11);
        ok_btn = guide_windoww.findViewById(R.id.ok_btn);
        skip = guide_windoww.findViewById(R.id.skip);
        RelativeLayout zoom = guide_windoww.findViewById(R.id.zoom);
        // The pulsing animation runs once the view is drawn and repeats for as long as the dialog
        // is up.
        zoom.setAnimation(zoomAnim());
        if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
            guide_windoww.show();
        }
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_windoww.dismiss();
                // OK moves on to guide_windoww7 unless the user has skipped before.
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww7.show();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip stores "skip" 1, which stops later guides from chaining; once it is 1,
                // tapping skip on any guide does nothing.
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww.dismiss();
                    sp.putInt(getApplicationContext(), "skip", 1);
                }
            }
        });
        // Any way of closing the dialog, whether OK, skip or Back, marks the guide as seen.
        guide_windoww.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
                    guide_windoww.dismiss();
                    sp.putInt(getApplicationContext(), "guide_window", 1);
                }
            }
        });
    }

    /**
     * Builds the last step of the chain; guide_windoww7's OK shows it, and its own OK only closes
     * it.
     */
    public void swipe_window() {
        swipe_window = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        swipe_window.setContentView(R.layout.swipe_window);
        ok_btn = swipe_window.findViewById(R.id.ok_btn);
        skip = swipe_window.findViewById(R.id.skip);
        RelativeLayout zoom = swipe_window.findViewById(R.id.zoom);
        zoom.setAnimation(zoomAnim());
        // OK ends the chain; no further guide follows.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipe_window.dismiss();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    swipe_window.dismiss();
                    sp.putInt(getApplicationContext(), "skip", 1);
                }
            }
        });
        // Closing it also sets "guide_window" to 1 when that key is still 0.
        swipe_window.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
                    swipe_window.dismiss();
                    sp.putInt(getApplicationContext(), "guide_window", 1);
                }
            }
        });

    }

    /**
     * Builds guide_windoww1. Its OK shows guide_windoww2, which g_window3 must have built first,
     * since the field is null until then.
     */
    public void g_window2() {
        guide_windoww1 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        guide_windoww1.setContentView(R.layout.guide1);
        ok_btn = guide_windoww1.findViewById(R.id.ok_btn);
        skip = guide_windoww1.findViewById(R.id.skip);
        ok_btn.setAnimation(zoomAnim());
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_windoww1.dismiss();
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    // The next guide is shown only while "skip" is 0.
                    guide_windoww2.show();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww1.dismiss();
                    sp.putInt(getApplicationContext(), "skip", 1);
                }
            }
        });
        guide_windoww1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
                    guide_windoww1.dismiss();
                    sp.putInt(getApplicationContext(), "guide_window", 1);
                }
            }
        });
    }

    /**
     * Builds guide_windoww2; its OK shows guide_windoww3, which needs g_window4 to have run.
     */
    public void g_window3() {
        guide_windoww2 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        guide_windoww2.setContentView(R.layout.guide2);
        ok_btn = guide_windoww2.findViewById(R.id.ok_btn);
        skip = guide_windoww2.findViewById(R.id.skip);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_windoww2.dismiss();
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww3.show();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww2.dismiss();
                    sp.putInt(getApplicationContext(), "skip", 1);
                }
            }
        });
        guide_windoww2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
                    guide_windoww2.dismiss();
                    sp.putInt(getApplicationContext(), "guide_window", 1);
                }
            }
        });
    }

    /**
     * Builds guide_windoww3; its OK shows guide_windoww4, which needs g_window5 to have run.
     */
    public void g_window4() {
        guide_windoww3 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        guide_windoww3.setContentView(R.layout.guide3);
        ok_btn = guide_windoww3.findViewById(R.id.ok_btn);
        skip = guide_windoww3.findViewById(R.id.skip);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_windoww3.dismiss();
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww4.show();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww3.dismiss();
                    sp.putInt(getApplicationContext(), "skip", 1);
                }
            }
        });
        guide_windoww3.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
                    guide_windoww3.dismiss();
                    sp.putInt(getApplicationContext(), "guide_window", 1);
                }
            }
        });
    }

    /**
     * Builds guide_windoww4; its OK shows guide_windoww5, which needs g_window6 to have run.
     */
    public void g_window5() {
        guide_windoww4 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        guide_windoww4.setContentView(R.layout.guide4);
        ok_btn = guide_windoww4.findViewById(R.id.ok_btn);
        skip = guide_windoww4.findViewById(R.id.skip);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_windoww4.dismiss();
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww5.show();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww4.dismiss();
                    sp.putInt(getApplicationContext(), "skip", 1);
                }
            }
        });
        guide_windoww4.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
                    guide_windoww4.dismiss();
                    sp.putInt(getApplicationContext(), "guide_window", 1);
                }
            }
        });
    }

    /**
     * Builds guide_windoww5; its OK goes on to guide_windoww6, which needs g_window7 to have run.
     */
    public void g_window6() {
        guide_windoww5 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        guide_windoww5.setContentView(R.layout.guide5);
        ok_btn = guide_windoww5.findViewById(R.id.ok_btn);
        skip = guide_windoww5.findViewById(R.id.skip);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_windoww5.dismiss();
                // Unlike the earlier steps, this OK does not check "skip" before showing the next
                // guide.
                guide_windoww6.show();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww5.dismiss();
                    sp.putInt(getApplicationContext(), "skip", 1);
                }
            }
        });
        guide_windoww5.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
                    guide_windoww5.dismiss();
                    sp.putInt(getApplicationContext(), "guide_window", 1);
                }
            }
        });
    }

    /**
     * Builds guide_windoww6; its OK goes on to guide_windoww7 from g_window8, again without
     * checking "skip".
     */
    public void g_window7() {
        guide_windoww6 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        guide_windoww6.setContentView(R.layout.guide6);
        ok_btn = guide_windoww6.findViewById(R.id.ok_btn);
        skip = guide_windoww6.findViewById(R.id.skip);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_windoww6.dismiss();
                guide_windoww7.show();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww6.dismiss();
                    sp.putInt(getApplicationContext(), "skip", 1);
                }
            }
        });
        guide_windoww6.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
                    guide_windoww6.dismiss();
                    sp.putInt(getApplicationContext(), "guide_window", 1);
                }
            }
        });
    }

    /**
     * Builds guide_windoww7, reached from g_window1's OK; its OK leads to swipe_window, which must
     * already exist.
     */
    public void g_window8() {

        guide_windoww7 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        guide_windoww7.setContentView(R.layout.guide_window);
        ok_btn = guide_windoww7.findViewById(R.id.ok_btn);
        skip = guide_windoww7.findViewById(R.id.skip);
        RelativeLayout zoom = guide_windoww7.findViewById(R.id.zoom);
        zoom.setAnimation(zoomAnim());
        ok_btn.setAnimation(zoomAnim());
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_windoww7.dismiss();
                // swipe_window comes from swipe_window(), which onCreate calls before this
                // builder.
                swipe_window.show();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww7.dismiss();
                    sp.putInt(getApplicationContext(), "skip", 1);
                }
            }
        });
        guide_windoww7.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
                    guide_windoww7.dismiss();
                    sp.putInt(getApplicationContext(), "guide_window", 1);
                }
            }
        });
    }

    /**
     * Builds guide_windoww8 with a translucent theme that keeps the status bar; its OK only closes
     * it.
     */
    public void g_window9() {

        guide_windoww8 = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        guide_windoww8.setContentView(R.layout.guide8);
        ok_btn = guide_windoww8.findViewById(R.id.ok_btn);
        skip = guide_windoww8.findViewById(R.id.skip);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_windoww8.dismiss();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sp.getInt(getApplicationContext(), "skip") == 0) {
                    guide_windoww8.dismiss();
                    sp.putInt(getApplicationContext(), "skip", 1);
                }
            }
        });
        guide_windoww8.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (sp.getInt(getApplicationContext(), "guide_window") == 0) {
                    guide_windoww8.dismiss();
                    sp.putInt(getApplicationContext(), "guide_window", 1);
                }
            }
        });

    }

    /**
     * This fills the shared static fileList with .pdf files met while walking dir, keeping at most
     * one entry per file name, and returns that same list. The list is cleared once per walk, here;
     * walk adds the subfolders' files to it. listFiles gives null for a missing or unreadable
     * directory, and then the list stays empty.
     */
    public ArrayList<File> getfile(File dir) {
        fileList.clear();
        return walk(dir);
    }

    /**
     * Recurses into each subfolder, adding to the shared fileList without clearing it, so it must
     * be reached through getfile.
     */
    private ArrayList<File> walk(File dir) {
        // listFiles returns null for a missing or unreadable folder; the check skips that folder
        // and empty ones alike.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {

            for (int i = 0; i < listFile.length; i++) {

                // Subfolders are searched depth first, and their return value is ignored because
                // they fill the same list.
                if (listFile[i].isDirectory()) {

                    walk(listFile[i]);

                } else {

                    // The match is case sensitive, so "Leave.pdf" is kept but "Leave.PDF" is not.
                    if (listFile[i].getName().endsWith(".pdf")) {

                        boolean duplicate = false;
                        // Compares only file names, so when a/x.pdf and b/x.pdf both exist, only
                        // the one listFiles gives first is kept; listFiles does not promise an
                        // order.
                        for (int j = 0; j < fileList.size(); j++) {
                            if (fileList.get(j).getName().equals(listFile[i].getName())) {
                                duplicate = true;
                            }
                        }
                        if (duplicate) {
                            duplicate = false;
                        } else {
                            fileList.add(listFile[i]);
                        }
                    }
                }
            }
        }
        return fileList;

    }

    /**
     * Plain text rows from the same listadapter layout, without the typeface or icon that listview
     * sets.
     */
    public class listview1 extends BaseAdapter {
        List<String> names;
        Context context;

        public listview1(Context context, List<String> names) {

            this.names = names;
            this.context = context;

        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.listadapter, null);

            TextView tv = view.findViewById(R.id.listtext);

            tv.setText(names.get(position));

            return view;
        }
    }

    /**
     * Each call returns a new animation, since one Animation object should not drive several views
     * at once.
     */
    public Animation zoomAnim() {
        // Scales from 90% to 83% about the view's centre.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 0.83f, 0.9f, 0.83f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnim.setDuration(500);
        // With REVERSE and INFINITE, each 500 ms pass runs back the other way, so a full
        // shrink-and-grow pulse takes one second and never stops.
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        return scaleAnim;
    }

    /**
     * Offers draft or PDF; each choice records "save_type" so that save_dialog sets its title and
     * picks its OK branch.
     */
    public void draft_dialog() {
        final Dialog choice_dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        choice_dialog.setContentView(R.layout.dialog_draft);
        CardView card_save = choice_dialog.findViewById(R.id.card_save);
        CardView card_open = choice_dialog.findViewById(R.id.card_open);
        card_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A draft needs content, so a null getHtml only shows a toast and closes the
                // choice.
                if (mEditor.getHtml() != null) {
                    sp.putString(MainActivity.this, "save_type", "draft");
                    ((InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    save_dialog();
                    choice_dialog.dismiss();
                } else {
                    Utils.toast_center(MainActivity.this, "You must write / edit something to save in draft...");
                    choice_dialog.dismiss();
                }
            }
        });
        card_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only plain letters need content before a PDF; template letters go straight to
                // the name dialog.
                if (sp.getString(context, "pos").equals("plain_letter")) {
                    if (mEditor.getHtml() != null) {
                        sp.putString(MainActivity.this, "save_type", "pdf");
                        ((InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        save_dialog();
                    } else {
                        Utils.toast_center(MainActivity.this, "You must write / edit something to save in PDF...");
                    }
                } else {
                    // "save_type" must be written before save_dialog runs, because that method
                    // reads it while building the dialog.
                    sp.putString(MainActivity.this, "save_type", "pdf");
                    ((InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    save_dialog();
                }
                choice_dialog.dismiss();
            }
        });
        // Back can close the choice, but a touch outside cannot.
        choice_dialog.setCancelable(true);
        choice_dialog.setCanceledOnTouchOutside(false);
        choice_dialog.show();

    }

    /**
     * Asks whether to load the draft found in onCreate; No leaves the editor as onCreate filled
     * it.
     */
    public void restore_dialog() {
        final Dialog restore_dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        restore_dialog.setContentView(R.layout.dialog_restore);
        CardView card_no = restore_dialog.findViewById(R.id.card_no);
        CardView card_yes = restore_dialog.findViewById(R.id.card_yes);
        card_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restore_dialog.dismiss();
            }
        });
        card_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches both title_name and the current "pos", with quotes doubled as elsewhere;
                // if no row matches, nothing changes.
                Cursor cboo = DB.rawQuery("Select template from draft_table where user_title='" + sp.getString(MainActivity.this, "title_name").replaceAll("'", "''") + "' and temp_title='" + sp.getString(MainActivity.this, "pos").replaceAll("'", "''") + "'", null);
                if (cboo.getCount() != 0) {
                    // The first matching row is loaded, replacing the editor content.
                    cboo.moveToFirst();
                    mEditor.setHtml(cboo.getString(cboo.getColumnIndex("template")));
                }
                cboo.close();
                restore_dialog.dismiss();
            }
        });
        restore_dialog.setCancelable(true);
        restore_dialog.setCanceledOnTouchOutside(false);
        restore_dialog.show();

    }

    /**
     * A fresh dialog is built on each call and stored in save_dial, so listeners always refer to
     * the dialog currently shown.
     */
    public void save_dialog() {
        save_dial = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        save_dial.setContentView(R.layout.save_dial);
        final EditText edit = save_dial.findViewById(R.id.edit1);
        // Puts the cursor at the end of any text in the field; a new field has length 0.
        final int pos = edit.getText().length();
        edit.setSelection(pos, pos);
        final TextView ok = save_dial.findViewById(R.id.ok);
        TextView cancel = save_dial.findViewById(R.id.cancel);
        final TextView saveit = save_dial.findViewById(R.id.saveit);
        TextView title = save_dial.findViewById(R.id.cp_accent_title);

        // "pdf" shows the file path preview; any other value is handled as a draft with the
        // preview hidden.
        if (sp.getString(MainActivity.this, "save_type").equals("pdf")) {
            title.setText("SAVE AS PDF");
            saveit.setVisibility(View.VISIBLE);
        } else {
            title.setText("SAVE AS DRAFT");
            saveit.setVisibility(View.GONE);
        }
        edit.requestFocus();
        // While the field has focus, the dialog window keeps the soft keyboard visible.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    save_dial.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview follows every keystroke. For example, typing "leave" shows
                // BrinoriaTemplates/leave.pdf.
                saveit.setText("File path : BrinoriaTemplates/" + s.toString() + ".pdf");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both branches read the field at tap time; the dialog stays open on every validation
        // error so the user can correct the name.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sp.getString(MainActivity.this, "save_type").equals("pdf")) {
                    // handler, edit_val and pdfName must be set before createPdfFile. The write
                    // callbacks post through handler, and createEmptyFile builds the file name
                    // from pdfName.
                    handler = new Handler();
                    edit_val = edit.getText().toString();
                    pdfName = edit_val;

                    // An empty name and a name of only spaces get different toasts; "  " passes
                    // the first check but trims to length 0.
                    if (pdfName.equals("")) {
                        Toast.makeText(MainActivity.this, "Please enter atleast one letter", Toast.LENGTH_SHORT).show();
                    } else {
                        if (pdfName.trim().length() == 0) {
                            Toast.makeText(MainActivity.this, "Please enter valuable letter", Toast.LENGTH_SHORT).show();
                        } else {

                            // The folder is the templates folder under the external storage root,
                            // searched with its subfolders by getfile.
                            File dir = new File(Environment.getExternalStorageDirectory() + "/BrinoriaTemplates/");
                            getfile(dir);
                            // Any PDF in the folder with the same name blocks the save; with an
                            // empty folder the loop is skipped and the write starts at once.
                            if (fileList.size() > 0) {
                                for (int i = 0; i < fileList.size(); i++) {
                                    Log.e("sdfsadasdsad", fileList.get(i).getName() + "czscscs" + pdfName);
                                    // Example: with files a.pdf and b.pdf, the name "a" matches at
                                    // i = 0 and stops with a toast; the name "c" matches nothing
                                    // and reaches the last index.
                                    if (fileList.get(i).getName().equals(pdfName + ".pdf")) {
                                        Utils.toast_center(MainActivity.this, "File name already exist...!");
                                        break;
                                    } else {
                                        // The write starts only on the last index, after every
                                        // earlier file has failed to match, so it runs at most
                                        // once.
                                        if (fileList.size() == i + 1) {
                                            createPdfFile();
                                            mEditor.clearFocusEditor();
                                            if (save_dial.isShowing()) {
                                                save_dial.dismiss();
                                            }
                                        }
                                    }
                                }
                            } else {
                                createPdfFile();
                                mEditor.clearFocusEditor();
                                if (save_dial.isShowing()) {
                                    save_dial.dismiss();
                                }
                            }
                        }
                    }
                } else {
                    // A draft name must hold more than spaces; an empty one flags the field and
                    // keeps the dialog open.
                    if (!edit.getText().toString().trim().equals("")) {
                        // The editor's HTML is wrapped in a complete page with an editable div,
                        // stylesheets and the editor script, and that whole page is what the
                        // template column stores.
                        String draftHtml = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n<html>\n<head>\n" +
                                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                                "    <link rel=\"stylesheet\" type=\"text/css\" href=\"normalzize.css\">\n" +
                                "    <link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\">\n" +
                                "    <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>\n" +
                                "\n" +
                                "    <title></title>\n" +
                                "    <meta name=\"generator\" content=\"LibreOffice 5.1.6.2 (Linux)\"/>\n" +
                                "    <meta name=\"created\" content=\"2018-02-13T14:10:14.000949760\"/>\n" +
                                "    <meta name=\"changed\" content=\"2018-02-13T14:21:08.792928701\"/>\n" +
                                "\n" +
                                "</head>\n" +
                                "<body lang=\"en-IN\" dir=\"ltr\">\n" +
                                "<div align=\"justify\" id=\"editor\" dir=\"ltr\" contentEditable=\"true\">" + mEditor.getHtml() + "</div>\n" +
                                "<script type=\"text/javascript\" src=\"rich_editor.js\"></script>\n" +
                                "</body>\n" +
                                "</html>";
                        if (mEditor.getHtml() != null) {
                            // Draft names must be unique; SQLite's default = comparison is case
                            // sensitive, so "Leave" and "leave" count as different names.
                            Cursor cbo = DB.rawQuery("Select user_title from draft_table where user_title='" + edit.getText().toString().replaceAll("'", "''") + "'", null);
                            if (cbo.getCount() == 0) {
                                // temp_title records the current "pos", which onCreate later looks
                                // up to offer restoring this draft.
                                DB.execSQL("INSERT INTO draft_table (temp_title,user_title, template) VALUES ('" + sp.getString(context, "pos").replaceAll("'", "''") + "','" + edit.getText().toString().replaceAll("'", "''") + "','" + draftHtml.replaceAll("'", "''") + "');");
                                // title_name is the key onCreate uses to find a draft, both for
                                // the restore offer and for database mode.
                                sp.putString(context, "title_name", edit.getText().toString());
                                Utils.toast_center(MainActivity.this, "Template drafted successfully..");
                                if (save_dial.isShowing()) {
                                    save_dial.dismiss();
                                }
                            } else {
                                // A taken name keeps the dialog open with an error on the field.
                                edit.requestFocus();
                                edit.setError("Draft name already exist!!!");
                            }
                            cbo.close();
                        } else {
                            Utils.toast_center(MainActivity.this, "You must write / edit something to save in draft...");
                            if (save_dial.isShowing()) {
                                save_dial.dismiss();
                            }
                        }
                    } else {
                        edit.setError("Enter file name...");
                        edit.requestFocus();
                    }
                }
            }
        });

        // Cancel only closes the dialog; nothing is saved and the name typed is lost.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (save_dial.isShowing()) {
                    save_dial.dismiss();
                }
            }
        });

        // Back closes the dialog, a touch outside does not.
        save_dial.setCancelable(true);
        save_dial.setCanceledOnTouchOutside(false);
        save_dial.show();

    }

}
