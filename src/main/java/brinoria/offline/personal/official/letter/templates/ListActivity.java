/*
 * Shows a list of letter categories read from the lettertemp table, followed by a fixed "Plain
 * Letter Template" entry. Text typed into the search field runs a LIKE query over letter subjects,
 * and the matches replace the list. Screens pass data through SharedPreference keys rather than
 * intent extras. Tapping a category stores its name and a title from a sorted fixed list, then
 * opens sub_cat. Tapping a search hit stores that row's lettersamples text, and the plain entry or
 * the add button stores "plain_letter", before MainActivity opens. A guide dialog appears on each
 * launch until its OK button sets "plain_guid".
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class ListActivity extends AppCompatActivity {
    DataBaseHelper myDbHelper;
    /**
     * db is opened once in onCreate and reused by the category query, the search watcher and the
     * click handler.
     */
    SQLiteDatabase db, db1;
    ListView listfront;
    ImageView back, add_plain;
    listAdapter adapt;
    EditText search_txt;
    SharedPreference sp = new SharedPreference();
    LinearLayout no_file, adslayout;
    /**
     * Backs the default list: the distinct categories in ascending order, with "Plain Letter
     * Template" appended as the last entry.
     */
    ArrayList<String> mainval = new ArrayList<String>();
    /**
     * Subjects matching the current search text; cleared and refilled on every text change, and
     * indexed by list position while "direct" is "open".
     */
    ArrayList<String> sub_title = new ArrayList<>();
    /**
     * Fixed display titles, read by list position when a category is tapped; several entries end
     * in a no-break space, which stays part of the string stored under "frontval".
     */
    ArrayList<String> front_val = new ArrayList<>();

    public void hideKeyboard(Context activity, View view) {
        // Flag 0 asks the input method manager to hide the soft keyboard tied to the given view's
        // window with no extra conditions.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list);
        listfront = findViewById(R.id.listfront);
        back = findViewById(R.id.back);
        search_txt = findViewById(R.id.search_txt);
        add_plain = findViewById(R.id.add_plain);
        no_file = findViewById(R.id.no_file);
        adslayout = findViewById(R.id.adslayout);


        // Closes any soft keyboard attached to the search field's window before the list is used.
        hideKeyboard(ListActivity.this,search_txt);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myDbHelper = new DataBaseHelper(this);
        db = myDbHelper.getReadableDatabase();
        // The guide shows until g_window's OK button stores true under "plain_guid", so it stops
        // appearing after the first confirmation.
        if (!sp.getBoolean(ListActivity.this, "plain_guid")) {
            g_window();
        }

        front_val.add("Acceptance Letter");
        front_val.add("Acknowledgement Letter");
        front_val.add("Address Change Letter");
        front_val.add("Adjustment Letter");
        front_val.add("Announcement Letter");
        front_val.add("Apology Letter");
        front_val.add("Application Letter");
        front_val.add("Business Letter");
        front_val.add("Cancellation Letter");
        front_val.add("Complaint Letter");
        front_val.add("Condolence Letter");
        front_val.add("Confirmation Letter");
        front_val.add("Cover Letter\u00a0");
        front_val.add("Farewell Letter\u00a0");
        front_val.add("Friendly Letter\u00a0");
        front_val.add("Get Well Letter\u00a0");
        front_val.add("Inquiry Letter\u00a0");
        front_val.add("Invitation Letter");
        front_val.add("Leave Letter");
        front_val.add("Recommendation Letter\u00a0");
        front_val.add("Reference Letter");
        front_val.add("Refusal Letter");
        front_val.add("Request Letter");
        front_val.add("Resignation Letter");
        front_val.add("Retirement Letter");
        front_val.add("Termination Letter");
        front_val.add("Thanks Letter");
        front_val.add("Dispute Letter");
        front_val.add("Donation / Sponsorship Request Letter");
        front_val.add("Fund Raising / Asking Letter");
        front_val.add("Name Change Letter");
        front_val.add("Order Letter");
        front_val.add("Transfer Letter");
        front_val.add("Experience Certificate Letter");


        // Natural String order moves entries: "Dispute Letter", added 28th, lands right after
        // "Cover Letter" once sorted.
        Collections.sort(front_val);


        Cursor c1 = db.rawQuery("select distinct category from lettertemp ORDER BY category ASC;", null);
        c1.moveToFirst();
        // Copies each distinct category in query order; an empty table leaves only the plain entry
        // in mainval.
        for (int i = 0; i < c1.getCount(); i++) {
            c1.moveToPosition(i);
            mainval.add(c1.getString(c1.getColumnIndex("Category")));
            System.out.println("maincat_val==" + mainval);
        }
        // Added after the loop so it always follows every category, making it the final row that
        // the click handler and adapter treat specially.
        mainval.add("Plain Letter Template");
        c1.close();


        search_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key hides the keyboard and consumes the event; any other action returns
                // false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // "direct" is "open" while the list shows search results, "close" while it shows categories
        sp.putString(ListActivity.this, "direct", "close");
        no_file.setVisibility(View.GONE);
        listfront.setVisibility(View.VISIBLE);
        search_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and restores the category list.
                if (s.toString().trim().length() != 0) {

                    // Single quotes are doubled so a quote in the search stays inside the SQL
                    // string literal; for example, Leave's becomes Leave''s. The surrounding %
                    // wildcards match the text anywhere in sub.
                    Cursor sub_cursor = db.rawQuery("select sub from lettertemp WHERE sub like '%" + s.toString().replaceAll("'","''") + "%' ORDER by sub ASC", null);
                    sub_cursor.moveToFirst();
                    if (sub_cursor.getCount() > 0) {
                        no_file.setVisibility(View.GONE);
                        listfront.setVisibility(View.VISIBLE);
                        sp.putString(ListActivity.this, "direct", "open");
                        sub_title.clear();
                        // The cursor already sits on the first row, so each pass reads the current
                        // row and then advances.
                        for (int i = 0; i < sub_cursor.getCount(); i++) {
                            sub_title.add(sub_cursor.getString(sub_cursor.getColumnIndex("sub")));
                            sub_cursor.moveToNext();
                        }
                        // A fresh adapter is built over sub_title for each matching search.
                        adapt = new listAdapter(getApplicationContext(), sub_title);
                        listfront.setAdapter(adapt);

                    } else {
                        // With no matches the list is emptied and hidden; the current adapter is
                        // notified, and one built on sub_title then reports zero rows.
                        sub_title.clear();
                        no_file.setVisibility(View.VISIBLE);
                        listfront.setVisibility(View.GONE);
                        adapt.notifyDataSetChanged();
                    }
                    sub_cursor.close();
                } else {
                    no_file.setVisibility(View.GONE);
                    listfront.setVisibility(View.VISIBLE);
                    // Clearing the search returns "direct" to "close" and reattaches an adapter
                    // over mainval.
                    sp.putString(ListActivity.this, "direct", "close");

                    adapt = new listAdapter(getApplicationContext(), mainval);
                    listfront.setAdapter(adapt);

                }

            }
        });
        listfront.setOnItemClickListener(new OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // "direct" decides which list position indexes: sub_title while search results show,
                // mainval otherwise. Plain Letter Template is the last mainval entry, so it takes
                // the final branch.
                if (sp.getString(ListActivity.this, "direct").equals("open") || !mainval.get(position).contains("Plain Letter Template")) {
                    if (sp.getString(ListActivity.this, "direct").equals("open")) {

                        // Looks up the tapped subject with a bound parameter; only the first
                        // matching row's lettersamples is used, and nothing opens if none is
                        // found.
                        Cursor sub_cursor1 = db.rawQuery("select lettersamples from  lettertemp where sub=?", new String[]{sub_title.get(position)});
                        if (sub_cursor1.getCount() != 0) {
                            System.out.println("sub==2" + sub_cursor1.moveToFirst());
                            sub_cursor1.moveToFirst();

                            String letterSample = sub_cursor1.getString(sub_cursor1.getColumnIndex("lettersamples"));
                            // "pos" carries the full letter text to MainActivity, with "type" set
                            // to "normal".
                            sp.putString(getApplicationContext(), "pos", letterSample);
                            sp.putString(ListActivity.this, "type", "normal");
                            Intent intent = new Intent(ListActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        sub_cursor1.close();
                    } else {
                        // Position indexes mainval and front_val alike; tapping row 0 stores the
                        // first database category and "Acceptance Letter".
                        Intent intent = new Intent(ListActivity.this, sub_cat.class);
                        sp.putString(getApplicationContext(), "main_cat_cal", mainval.get(position));
                        sp.putString(getApplicationContext(), "frontval", front_val.get(position));
                        startActivity(intent);
                        sp.putInt(getApplicationContext(), "pos_main", position);
                    }
                } else {
                    // Stores the same three keys as the add_plain button, so both paths open the
                    // plain template the same way.
                    sp.putString(ListActivity.this, "type", "normal");
                    sp.putString(getApplicationContext(), "pos", "plain_letter");
                    sp.putString(getApplicationContext(), "name", "Plain Letter Template");

                    Intent intent = new Intent(ListActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
        add_plain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // "pos" holds the marker "plain_letter" instead of letter text, and "name"
                // supplies the title.
                sp.putString(ListActivity.this, "type", "normal");
                sp.putString(getApplicationContext(), "pos", "plain_letter");
                sp.putString(getApplicationContext(), "name", "Plain Letter Template");
                Intent intent = new Intent(ListActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        // The initial adapter shows the categories and also gives the no-match search branch an
        // adapter to notify.
        adapt = new listAdapter(getApplicationContext(), mainval);
        listfront.setAdapter(adapt);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the static frontpage helper with adslayout on every resume, including returns from
        // sub_cat and MainActivity.
        frontpage.load_addFromMain(getApplicationContext(), adslayout);
    }

    /**
     * Renders each string in titles as a card row; titles is held by reference, so clearing
     * sub_title changes what this adapter reports.
     */
    public class listAdapter extends BaseAdapter {
        String sum[], exp[];
        Context context;
        ArrayList<String> titles;

        public listAdapter(final Context context, ArrayList<String> titles) {
            this.titles = titles;
            this.context = context;

        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the title; click handling reads titles from
            // the activity's lists instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inf.inflate(R.layout.listadapter, null);
            final Typeface font = Typeface.createFromAsset(getAssets(), "georgiabolditalic.ttf");
            TextView txt = row.findViewById(R.id.listtext);
            final CardView card = row.findViewById(R.id.card);
            final ImageView smile = row.findViewById(R.id.smile);
            smile.setBackgroundResource(R.drawable.front_icon);
            // Only an exact match gets the highlight colors; since every row is newly inflated,
            // other rows never need their colors reset.
            if (titles.get(position).equals("Plain Letter Template")) {
                card.setCardBackgroundColor(getResources().getColor(R.color.domato));
                txt.setTextColor(getResources().getColor(R.color.white));
                smile.setColorFilter(getResources().getColor(R.color.white));
            }
            txt.setTypeface(font);
            txt.setText(titles.get(position));
            return row;
        }

    }

    /**
     * Opens a full-screen translucent dialog with the guide8 layout that only its OK button can
     * close.
     */
    public void g_window() {
        final Dialog guide_windoww8 = new Dialog(ListActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        guide_windoww8.setContentView(R.layout.guide8);

        RelativeLayout ok_btn = guide_windoww8.findViewById(R.id.ok_btn);


        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is saved before dismissing, so the next onCreate skips the guide.
                sp.putBoolean(ListActivity.this, "plain_guid", true);
                guide_windoww8.dismiss();
            }
        });
        guide_windoww8.show();
        // Applied after show: back presses and outside touches leave the dialog open until OK is
        // tapped.
        guide_windoww8.setCanceledOnTouchOutside(false);
        guide_windoww8.setCancelable(false);

    }
}
