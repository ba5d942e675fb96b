/*
 * Lists text notes kept in notes_table of the private SQLite database myDB, and lets the user add,
 * edit, copy and delete them. onCreate loads every stored note into the notes list, which
 * ListAdapter shows row by row. The shared db handle and the notes list are changed together, so
 * list positions keep matching what the database holds. The add button and each row's edit button
 * both open notes_check, which chooses between insert and update by whether the passed note text
 * is blank. Delete runs inside the adapter after a confirmation dialog, and onDestroy closes the
 * database.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class NotesActivity extends AppCompatActivity {

    /**
     * In-memory copy of the note texts in cursor order. The adapter holds this same list, so
     * changes made here show once notifyDataSetChanged is called.
     */
    List<String> notes = new ArrayList<>();
    ListView nots_list;

    /**
     * Opened in onCreate and closed in onDestroy. Every query and write in the activity and its
     * adapter goes through it.
     */
    SQLiteDatabase db;
    ListAdapter adapter;
    ImageView add_nots;
    LinearLayout adslayout, guid;
    Toolbar toolbar;
    TextView notes_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Replaces the VM policy with one built with no detections enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        setContentView(R.layout.activity_notes);


        nots_list = findViewById(R.id.nots_list);
        add_nots = findViewById(R.id.add_nots);
        adslayout = findViewById(R.id.adslayout);
        toolbar = findViewById(R.id.toolbar);
        guid = findViewById(R.id.guid);
        notes_txt = findViewById(R.id.notes_txt);

        Typeface tf = Typeface.createFromAsset(getAssets(), "georgiabolditalic.ttf");

        notes_txt.setTypeface(tf);

        // The query below assumes notes_table already exists in this database.
        db = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);

        notes.clear();

        // Only the notes column is read. Rows carry no other key here, so a note's text serves as
        // its identity in every later query.
        Cursor c = db.rawQuery("Select notes from notes_table", null);

        // An empty table shows the guide view instead of a blank list.
        if (c.getCount() == 0) {
            guid.setVisibility(View.VISIBLE);
        } else {
            guid.setVisibility(View.GONE);

            c.moveToFirst();

            // Walks the rows in cursor order. For example, three rows become list indices 0, 1 and
            // 2, which edit and delete later use as positions.
            for (int i = 0; i < c.getCount(); i++) {


                notes.add(c.getString(c.getColumnIndex("notes")));

                c.moveToNext();
            }

        }
        c.close();

        adapter = new ListAdapter(this, R.layout.notes_list_item, notes);
        nots_list.setAdapter(adapter);

        add_nots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text with position -1 selects the insert path in notes_check. The -1 is
                // not read there, because only the update path uses position.
                notes_check("", -1);
            }
        });


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });



    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the ad container to frontpage.load_addFromMain on each resume.
        frontpage.load_addFromMain(getApplicationContext(), adslayout);

    }

    @Override
    protected void onDestroy() {
        // Closing here ends the handle that every dialog listener uses, so nothing may query after
        // this.
        db.close();
        super.onDestroy();
    }

    /**
     * Adapter over the activity's notes list. names is that same list object, so a removal here
     * also changes notes.
     */
    public class ListAdapter extends ArrayAdapter {

        Context context;
        List<String> names;

        public ListAdapter(Context context, int resource, List<String> notes) {
            super(context, resource, notes);
            this.context = context;
            this.names = notes;

        }


        LayoutInflater inflater;
        TextView note_text;
        /**
         * These fields hold the views of the row built most recently. The listeners capture
         * position, not these views.
         */
        CardView item_edit, item_copy, item_delete;

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();


        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row
            // gets its own listeners bound to its own position.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notes_list_item, null);
            note_text = convertView.findViewById(R.id.learn_cat_text);
            item_edit = convertView.findViewById(R.id.item_edit);
            item_copy = convertView.findViewById(R.id.item_copy);
            item_delete = convertView.findViewById(R.id.item_delete);

            note_text.setText(names.get(position));

            if (names.size() == 0) {
                guid.setVisibility(View.VISIBLE);
            } else {
                guid.setVisibility(View.GONE);
            }

            item_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passing the current text makes notes_check take the update path and later
                    // write the new text back to this index.
                    notes_check(names.get(position), position);

                }
            });
            item_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the row's text as plain text, with the label "Letter Template".
                    ClipData clip = ClipData.newPlainText("Letter Template", names.get(position));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(NotesActivity.this, "Notes copied successfully", Toast.LENGTH_SHORT).show();

                }
            });

            item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Do you want to delete this notes?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {

                                            // Deletes by matching text, with single quotes
                                            // doubled; for example, Bob's becomes 'Bob''s'. Every
                                            // row with exactly that text is removed. This must run
                                            // before names.remove, which shifts the later indices.
                                            db.execSQL("delete from notes_table where notes='" + names.get(position).replaceAll("'", "''") + "';");
                                            names.remove(position);
                                            // Removing the last note brings the guide view back.
                                            if (names.size() == 0) {
                                                guid.setVisibility(View.VISIBLE);
                                            } else {
                                                guid.setVisibility(View.GONE);
                                            }
                                            notifyDataSetChanged();


                                            Toast.makeText(NotesActivity.this, "Notes deleted successfully", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();

                                        }
                                    });
                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });


            return convertView;

        }
    }


    /**
     * Opens a full-screen dialog whose editor is prefilled with note. A blank note means add; any
     * other text means edit the list entry at position, and the Save or Update label follows the
     * same test.
     */
    public void notes_check(final String note, final int position) {

        final Dialog check = new Dialog(NotesActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        check.setContentView(R.layout.dialog_add_notes);

        CardView notes_save = check.findViewById(R.id.notes_save);
        CardView nots_cancel = check.findViewById(R.id.nots_cancel);
        TextView notes_save_txt = check.findViewById(R.id.notes_save_txt);
        final AppCompatEditText notes_edt = check.findViewById(R.id.notes_edt);

        notes_edt.setText(note);

        if (!note.trim().equals("")) {

            notes_save_txt.setText("      Update        ");

        } else {

            notes_save_txt.setText("      Save        ");
        }

        notes_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is rejected with an error on the field, and nothing is
                // written.
                if (notes_edt.getText().toString().trim().length() == 0) {

                    notes_edt.setError("Write your notes...");
                    notes_edt.requestFocus();

                } else {

                    if (!note.trim().equals("")) {

                        // Looks for an existing row that already has the new text before changing
                        // anything, so that saved texts stay distinct.
                        Cursor c = db.rawQuery("Select notes from notes_table where notes='" + notes_edt.getText().toString().replaceAll("'", "''") + "'", null);

                        // No match means the new text is free. The row holding the old text is
                        // rewritten, for example "Call bank" becomes "Call bank today", and the
                        // list entry at position is replaced.
                        if (c.getCount() == 0) {

                            db.execSQL("UPDATE notes_table SET notes= '" + notes_edt.getText().toString().replaceAll("'", "''") + "' WHERE notes = '" + note.replaceAll("'", "''") + "';");
                            Toast.makeText(NotesActivity.this, "Notes updated Successfully", Toast.LENGTH_SHORT).show();
                            notes.set(position, notes_edt.getText().toString());
                            adapter.notifyDataSetChanged();
                            check.dismiss();

                        } else {
                            // A match equal to the old text means the user changed nothing, so the
                            // dialog simply closes. Any other match is a different note that
                            // already exists.
                            if (note.equals(notes_edt.getText().toString())) {

                                check.dismiss();

                            } else {
                                notes_edt.setError("Notes already exist...");
                                notes_edt.requestFocus();

                            }
                        }

                        c.close();

                    } else {

                        Cursor c = db.rawQuery("Select notes from notes_table where notes='" + notes_edt.getText().toString().replaceAll("'", "''") + "'", null);

                        // Inserts only when no row has this text yet, then appends the text to the
                        // list so the new note shows at the end.
                        if (c.getCount() == 0) {

                            db.execSQL("INSERT INTO notes_table (notes) VALUES ('" + notes_edt.getText().toString().replaceAll("'", "''") + "');");
                            Toast.makeText(NotesActivity.this, "Notes saved Successfully", Toast.LENGTH_SHORT).show();
                            notes.add(notes_edt.getText().toString());
                            adapter.notifyDataSetChanged();
                            check.dismiss();

                        } else {
                            notes_edt.setError("Notes already exist...");
                            notes_edt.requestFocus();

                        }

                        c.close();

                    }

                }

            }
        });


        nots_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check.dismiss();

            }
        });


        check.setCancelable(false);
        // A touch outside the dialog cancels it and drops any unsaved text.
        check.setCanceledOnTouchOutside(true);
        check.show();

    }

}
