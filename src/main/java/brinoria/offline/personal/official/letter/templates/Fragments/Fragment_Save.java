/*
 * Lists the PDF files in the BrinoriaTemplates folder on external storage, newest first, and shows
 * their names through PdfListAdapter in "pdf" mode. listPdfFiles must run before the visibility
 * check and the adapter setup, because both read the modelpdf list it fills. The view also reads
 * draft titles from the private database into names, but only modelpdf decides whether the no_file
 * or yes_file layout is visible.
 */
package brinoria.offline.personal.official.letter.templates.Fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import brinoria.offline.personal.official.letter.templates.Activity.PdfListAdapter;
import brinoria.offline.personal.official.letter.templates.R;
import brinoria.offline.personal.official.letter.templates.SharedPreference;

public class Fragment_Save extends Fragment {

    ListView pdlist;
    TabLayout tabLayout;

    File path;
    /**
     * These are static, so each new view replaces the class-wide references.
     */
    public static LinearLayout no_file, yes_file;

    List<String> modelpdf = new ArrayList<>();
    List<String> names = new ArrayList<>();
    SQLiteDatabase DB;
    SharedPreference sp = new SharedPreference();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_save, container, false);

        pdlist = v.findViewById(R.id.pdlist);
        no_file = v.findViewById(R.id.no_file);
        yes_file = v.findViewById(R.id.yes_file);

        DB = getContext().openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);

        Cursor cursor;

        names.clear();

        path = new File(Environment.getExternalStorageDirectory() + "/BrinoriaTemplates");
        listPdfFiles(path);

        cursor = DB.rawQuery("Select user_title from draft_table ORDER by temp_id DESC", null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                names.add(cursor.getString(cursor.getColumnIndex("user_title")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        DB.close();




        // The choice depends on modelpdf alone; the draft titles in names do not change which
        // layout shows.
        if (modelpdf.size() == 0) {
            yes_file.setVisibility(View.GONE);
            no_file.setVisibility(View.VISIBLE);
        } else {
            yes_file.setVisibility(View.VISIBLE);
            no_file.setVisibility(View.GONE);
        }

        PdfListAdapter adapter = new PdfListAdapter(getContext(), R.layout.adapter_pdf, modelpdf, "pdf");
        pdlist.setAdapter(adapter);

        return v;
    }

    /**
     * Fills modelpdf with the names, not the paths, of files directly inside root. When root is
     * null, or listFiles returns null as it does for a missing or unreadable folder, the list is
     * left as it was rather than cleared.
     */
    public void listPdfFiles(File root) {


        if (root != null && root.listFiles() != null) {

            modelpdf.clear();

            File files[] = root.listFiles();

            // now sorting files based on last-modified date in descending order
            // Newest first: a file modified at 200 comes before one modified at 100.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file2, File file1) {
                    // The parameters are named in reverse order, so comparing file1's time to
                    // file2's gives the descending order.
                    return Long.valueOf(file1.lastModified()).compareTo(file2.lastModified());
                }
            });




            for (File file : files) {


                // Directories are skipped, and any name containing .pdf passes, so notes.pdf.txt
                // is kept as well as notes.pdf.
                if (file.isFile() && file.getName().contains(".pdf")) {


                    String newpath = file.getPath();


                    modelpdf.add(file.getName());

                }
            }
        }
    }

}
