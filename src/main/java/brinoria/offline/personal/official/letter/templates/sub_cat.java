/*
 * Lists the subcategories of a letter category from a local SQLite table and, on a tap, passes the
 * chosen letter text on to MainActivity. onCreate reads the category from the "main_cat_cal"
 * preference, loads its distinct (id, sub) rows into parallel lists and binds the sub names to the
 * inner listview adapter. The click listener fetches the lettersamples for that category and sub,
 * stores it with the sub name and a "normal" type in preferences, then closes this screen and
 * starts MainActivity. onResume loads the ad area.
 */
package brinoria.offline.personal.official.letter.templates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class sub_cat extends AppCompatActivity {
    ListView sublist;
    SQLiteDatabase db;
    /**
     * Sub names in cursor order; the adapter shows this same list object, and click positions
     * index into it.
     */
    ArrayList<String> front_val = new ArrayList<String>();
    /**
     * Filled in step with front_val, so idval.get(k) is the id for front_val.get(k).
     */
    ArrayList<Integer> idval = new ArrayList<Integer>();
    public static ArrayList<String> dbval = new ArrayList<String>();
    String mainval_sub,dbvall,frontval;
    int idd;
    listview adapt;
    int pos_main;
    TextView txt;
    Toolbar toolbar;
    SharedPreference sp = new SharedPreference();
    LinearLayout adslayout;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_sub_cat);
        sublist = findViewById(R.id.sublist);
        pos_main=sp.getInt(getApplicationContext(),"pos_main");
        adslayout = findViewById(R.id.adslayout);
        Intent i = getIntent();
        Bundle b = i.getExtras();

        mainval_sub = sp.getString(getApplicationContext(),"main_cat_cal");

        frontval = sp.getString(getApplicationContext(), "frontval");
        txt = findViewById(R.id.txt);
        // Concatenating with "" shows a null preference value as the text "null".
        txt.setText(""+frontval);

        db=openOrCreateDatabase("letterdb", Context.MODE_PRIVATE, null);
        // DISTINCT applies to the id and sub pair, so one sub name appears once per distinct id;
        // the category is bound as a parameter, not pasted into the SQL.
        Cursor c = db.rawQuery("select distinct id,sub from " + " lettertemp" + " where Category= ?", new String[]{String.valueOf(mainval_sub)});
        System.out.println("sub==1 select distinct id,sub from " + " lettertemp" + " where Category= '" + mainval_sub + "'");
        toolbar=findViewById(R.id.toolbar);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        c.moveToFirst();
        System.out.println("sub==2" + c.moveToFirst());
        // An empty result leaves both lists empty, and the screen shows no entries.
        for(int k=0;k<c.getCount();k++){
            c.moveToPosition(k);
            System.out.println("sub==3"+c.moveToPosition(k));
            front_val.add(c.getString(c.getColumnIndex("sub")));
            idval.add(c.getInt(c.getColumnIndex("id")));
            System.out.println("maincat_val_sub==" + idval);
        }
        c.close();

        sublist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Matches on category and sub name only, not id, so two list entries with the same
                // sub name both open whichever row the cursor returns first.
                Cursor c = db.rawQuery("select lettersamples from " + " lettertemp" + " where Category=? AND sub=?",
                        new String[]{String.valueOf(mainval_sub), String.valueOf(front_val.get(position))});
                // A tap with no matching row does nothing but close the cursor.
                if(c.getCount()!=0) {
                    System.out.println("sub==2" + c.moveToFirst());
                    c.moveToFirst();
                    dbvall = c.getString(c.getColumnIndex("lettersamples"));
                    sp.putString(getApplicationContext(), "pos", dbvall);
                    sp.putString(getApplicationContext(), "name", front_val.get(position));
                    // finish() only marks the activity for closing, so the preference write and
                    // startActivity below still run.
                    finish();
                    sp.putString(sub_cat.this,"type","normal");
                    Intent intent = new Intent(sub_cat.this,MainActivity.class);
                    startActivity(intent);
                }
                c.close();
            }
        });



        adapt = new listview(getApplicationContext(), front_val);
        sublist.setAdapter(adapt);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public class listview extends BaseAdapter {
        ArrayList<String> titles = new ArrayList<String>();
        String[] sum;
        String[] exp;
        public listview(Context context, ArrayList<String> titles) {
            // Keeps a reference to the caller's list rather than a copy.
            this.titles = titles;

            this.context = context;
        }

        Context context;

        @Override
        public int getCount() {
            return titles.size();

        }

        @Override
        public Object getItem(int position) {
            // Returns the row index, not the title, so getItemAtPosition yields an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflator.inflate(R.layout.listadapter, null);
            Typeface face = Typeface.createFromAsset(getAssets(),
                    "georgiabolditalic.ttf");

            TextView txt = view.findViewById(R.id.listtext);
            ImageView pic = view.findViewById(R.id.smile);
            pic.setBackgroundResource(R.drawable.front_icon);
            txt.setText(titles.get(position));


            txt.setTypeface(face);
            return view;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only after onCreate, so the ad area is reloaded
        // each time.
        frontpage.load_addFromMain(getApplicationContext(), adslayout);
    }

}
