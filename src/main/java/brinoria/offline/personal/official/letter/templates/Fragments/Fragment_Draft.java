/*
 * Shows saved drafts as a list of titles. Each time the view is created it opens the app's private
 * SQLite database, reads every user_title from draft_table with the highest temp_id first, and
 * closes the database. It then hands the titles to PdfListAdapter in "draft" mode. The no_file and
 * yes_file layouts switch depending on whether any row came back.
 */
package brinoria.offline.personal.official.letter.templates.Fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import brinoria.offline.personal.official.letter.templates.Activity.PdfListAdapter;
import brinoria.offline.personal.official.letter.templates.R;

public class Fragment_Draft extends Fragment {


    ListView pdlist;
    /**
     * These are static, so each new view replaces the references held for the whole class, and
     * other code can reach the last inflated pair.
     */
    public static LinearLayout no_file, yes_file;

    List<String> names = new ArrayList<>();

    SQLiteDatabase DB;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_save, container, false);

        pdlist =  v.findViewById(R.id.pdlist);
        no_file =  v.findViewById(R.id.no_file);
        yes_file =  v.findViewById(R.id.yes_file);

        DB = getContext().openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);

        Cursor cursor;

        // The list is a field that outlives the view, so it is cleared first; without this, a
        // recreated view would show each title twice.
        names.clear();
        cursor = DB.rawQuery("Select user_title from draft_table ORDER by temp_id DESC", null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            // The loop runs getCount times from the first row, so with three rows it reads rows 0,
            // 1 and 2 and stops.
            for (int i = 0; i < cursor.getCount(); i++) {

                names.add(cursor.getString(cursor.getColumnIndex("user_title")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        DB.close();

        if (names.size() == 0) {
            yes_file.setVisibility(View.GONE);
            no_file.setVisibility(View.VISIBLE);
        } else {
            yes_file.setVisibility(View.VISIBLE);
            no_file.setVisibility(View.GONE);
        }


        PdfListAdapter adapter = new PdfListAdapter(getContext(), R.layout.adapter_pdf, names, "draft");
        pdlist.setAdapter(adapter);


        return v;
    }

}
