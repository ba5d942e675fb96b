/*
 * Shows a list of names that are either saved PDF files in the BrinoriaTemplates folder on
 * external storage or draft titles stored in the draft_table of the private "myDB" database, and
 * gives each row share, delete, rename and open actions. The listType string chosen at
 * construction decides, in every handler, whether an action works on files or on database rows.
 * The names list is shared with the ArrayAdapter superclass, so deleting or renaming changes it in
 * place and then calls notifyDataSetChanged to redraw. Sharing a draft fills the listApp field
 * from the package manager before the nested MyAdapter reads it to list the apps that accept text.
 */
package brinoria.offline.personal.official.letter.templates.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import brinoria.offline.personal.official.letter.templates.Fragments.Fragment_Draft;
import brinoria.offline.personal.official.letter.templates.Fragments.Fragment_Save;
import brinoria.offline.personal.official.letter.templates.MainActivity;
import brinoria.offline.personal.official.letter.templates.R;
import brinoria.offline.personal.official.letter.templates.SharedPreference;
import brinoria.offline.personal.official.letter.templates.Utils;

public class PdfListAdapter extends ArrayAdapter {

    /**
     * The same list reference is handed to super, so removing or setting entries here also changes
     * what the ArrayAdapter shows.
     */
    Context context;
    List<String> names;
    LayoutInflater inflater;

    /**
     * getView overwrites these on each call, so they only point at the most recently built row;
     * the click handlers rely on the captured position, not on these fields.
     */
    TextView tv_name;
    ImageView img_type;
    CardView share, delete, rename;
    // "pdf" lists saved PDF files, anything else lists drafts from the database
    String listType;
    /**
     * Opened lazily in getView; every handler that uses it is attached only after getView runs, so
     * it is never null when a draft action fires.
     */
    SQLiteDatabase DB;

    SharedPreference sp = new SharedPreference();

    /**
     * textViewResourceId is only passed on to ArrayAdapter; the row layout actually used is
     * inflated in getView.
     */
    public PdfListAdapter(Context context, int textViewResourceId, List<String> names, String listType) {
        super(context, textViewResourceId, names);
        this.context = context;

        this.names = names;
        this.listType = listType;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused.
        View ll = inflater.inflate(R.layout.adapter_pdf, null);

        tv_name = ll.findViewById(R.id.tv_name);
        img_type = ll.findViewById(R.id.img_type);
        delete = ll.findViewById(R.id.delete);
        share = ll.findViewById(R.id.share);
        rename = ll.findViewById(R.id.rename);
        tv_name.setText(names.get(position));
        // One handle serves every row.
        if (DB == null) {
            DB = context.openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        }

        if (listType.equals("pdf")) {
            img_type.setImageResource(R.drawable.pdficon);
        } else {
            img_type.setImageResource(R.drawable.doc);
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listType.equals("pdf")) {
                    // The file is located by joining the external storage root, the
                    // BrinoriaTemplates folder and the row's name, the same rule that delete and
                    // rename use.
                    Uri path = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/BrinoriaTemplates/" + names.get(position)));

                    System.out.println("Path from sdcard" + path);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("application/pdf");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "LETTER TEMPLATES");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "To get this kind of impressive standard business/personal letters, click here to download Letter Templates app:   https://goo.gl/6E4VbB");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, path);
                    // A chooser is shown so the user picks the receiving app; its title comes from
                    // the share_using string resource.
                    context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_using)));
                } else {

                    // Doubling each single quote keeps the title inside the SQL string literal,
                    // for example a title O'Neil is sent as 'O''Neil'.
                    Cursor cur = DB.rawQuery("Select template from draft_table where user_title='" + names.get(position).replaceAll("'", "''") + "'", null);
                    if (cur.getCount() != 0) {
                        cur.moveToFirst();
                        // The stored template is HTML, so Html.fromHtml turns it into plain text
                        // before it is shared; it is final so the list click handler below can use
                        // it.
                        final String result = Html.fromHtml(cur.getString(cur.getColumnIndex("template"))).toString();


                        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                        dialog.setContentView(R.layout.share_dialog);
                        ListView sharelist = dialog.findViewById(R.id.share_list);
                        // listApp must be set before MyAdapter is created, because MyAdapter reads
                        // this field for its count and rows.
                        listApp = showAllShareApp();
                        if (listApp != null) {
                            MyAdapter myAdapter = new MyAdapter();
                            sharelist.setAdapter(myAdapter);
                            sharelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    share(listApp.get(position), result, "LETTER TEMPLATES");
                                }
                            });

                        }
                        dialog.show();
                    }
                    // The cursor is closed whether or not a matching draft was found.
                    cur.close();
                }

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to delete this template?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // deletepdf removes the item from disk or the database,
                                        // then from names, and refreshes the list itself.
                                        deletepdf(position);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                final AlertDialog alert = builder.create();
                alert.show();

            }
        });


        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename_dialog(position);

            }
        });

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listType.equals("pdf")) {
                    // The same folder and name rule as sharing; the file is opened in an external
                    // viewer.
                    File mfile = new File(Environment
                            .getExternalStorageDirectory() + "/BrinoriaTemplates/", names.get(position));

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(mfile);
                    // setDataAndType below replaces this type, so the viewer receives the type
                    // derived from the file extension.
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // For a name like letter.pdf the extension pdf maps to application/pdf; when
                    // no type is known for the extension the code falls back to application/pdf.
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                    if (mimetype == null) {
                        mimetype = "application/pdf";
                    }
                    intent.setDataAndType(uri, mimetype);

                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The draft's title and source are stored in SharedPreference before
                    // MainActivity is started.
                    sp.putString(context, "type", "database");
                    sp.putString(context, "pos", "plain_letter");
                    sp.putString(context, "title_name", names.get(position));

                    Intent i = (new Intent(context, MainActivity.class));
                    // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                    // MainActivity instance so it comes to the front.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            }
        });

        return ll;
    }

    /**
     * The item is removed from storage first and from names second, because the lookup uses
     * names.get(pos) before that entry is gone.
     */
    private void deletepdf(int pos) {


        if (listType.equals("pdf")) {
            File fdelete = new File(Environment.getExternalStorageDirectory() + "/BrinoriaTemplates/" + names.get(pos));
            fdelete.delete();
            names.remove(pos);
            // The static views of the hosting fragment switch to the empty-state view once the
            // last file is removed, and back to the list view otherwise.
            if (names.size() == 0) {
                Fragment_Save.yes_file.setVisibility(View.GONE);
                Fragment_Save.no_file.setVisibility(View.VISIBLE);
            } else {
                Fragment_Save.yes_file.setVisibility(View.VISIBLE);
                Fragment_Save.no_file.setVisibility(View.GONE);
            }

            this.notifyDataSetChanged();
        } else {

            // Every draft row whose title matches is deleted, with quotes doubled as in the share
            // query.
            DB.execSQL("delete from draft_table where user_title = '" + names.get(pos).replaceAll("'", "''") + "'");
            names.remove(pos);
            if (names.size() == 0) {
                Fragment_Draft.yes_file.setVisibility(View.GONE);
                Fragment_Draft.no_file.setVisibility(View.VISIBLE);
            } else {
                Fragment_Draft.yes_file.setVisibility(View.VISIBLE);
                Fragment_Draft.no_file.setVisibility(View.GONE);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Filled by showAllShareApp when a draft is shared and read by MyAdapter and the share list
     * click handler.
     */
    List<ResolveInfo> listApp;

    private List<ResolveInfo> showAllShareApp() {
        // A text/plain ACTION_SEND intent is used only as a query, so the result lists every
        // activity that accepts shared text; flags 0 applies no extra filtering.
        Intent it = new Intent(Intent.ACTION_SEND, null);
        it.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        it.setType("text/plain");
        return getContext().getPackageManager().queryIntentActivities(it, 0);
    }

    /**
     * Each branch sets an explicit ComponentName so the intent goes straight to the app the user
     * picked, without a second chooser.
     */
    private void share(ResolveInfo resolveInfo, String text, String cp_title) {
        // For this one package name the text goes in the data URI of a VIEW intent instead of
        // EXTRA_TEXT; the later setAction replaces ACTION_SEND.
        if (resolveInfo.activityInfo.packageName.equals("com.whatsapp")) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.setType("text/*");
            i.putExtra(Intent.EXTRA_SUBJECT, cp_title);
            // Uri.encode escapes the spaces and newlines so the whole message stays one query
            // value.
            String url = "whatsapp://send?text=" + Uri.encode(text + "\n\n To get more Letter Template tips, click here to download :\n\n" + "https://goo.gl/6E4VbB");
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            context.startActivity(i);
        } else {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, cp_title);
            // Other apps get the draft text plus the appended download line as EXTRA_TEXT.
            i.putExtra(Intent.EXTRA_TEXT, text + "\n\n To get more Letter Template tips, click here to download  :\n\n " + "https://goo.gl/6E4VbB");
            i.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            i.setType("text/*");
            context.startActivity(i);
        }
    }

    /**
     * The same dialog handles files and drafts; listType decides whether ok renames a file on disk
     * or updates the draft's title in the database.
     */
    public void rename_dialog(final int position) {
        final Dialog rename_dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        rename_dialog.setContentView(R.layout.save_dial);
        final EditText edit1 = rename_dialog.findViewById(R.id.edit1);
        TextView ok = rename_dialog.findViewById(R.id.ok);
        final TextView saveit = rename_dialog.findViewById(R.id.saveit);
        TextView cancel = rename_dialog.findViewById(R.id.cancel);
        TextView cp_accent_title = rename_dialog.findViewById(R.id.cp_accent_title);
        cp_accent_title.setText("File Rename");

        // Every ".pdf" in the name is removed, so My.pdf is shown for editing as My.
        edit1.setText(names.get(position).replace(".pdf", ""));
        saveit.setText("File path : BrinoriaTemplates/" + names.get(position));
        // Places the cursor after the last character of the prefilled name.
        edit1.setSelection(edit1.getText().toString().length());

        if (listType.equals("pdf")) {
            // The path preview only makes sense for files, so drafts hide it.
            saveit.setVisibility(View.VISIBLE);
        } else {
            saveit.setVisibility(View.GONE);
        }

        edit1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The preview always appends .pdf to what is typed, matching the suffix ok adds
                // when it is missing.
                saveit.setText("File path : BrinoriaTemplates/" + s.toString() + ".pdf");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename_dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listType.equals("pdf")) {
                    // An empty name is rejected only for files; the draft branch has no such
                    // check.
                    if (edit1.getText().toString().equals("")) {
                        edit1.setError("Enter file name !!!");
                        edit1.requestFocus();
                        return;
                    }

                    String new_name = edit1.getText().toString();
                    // Typing Offer gives Offer.pdf, while Offer.pdf is kept as it is.
                    if (!new_name.contains(".pdf")) {
                        new_name += ".pdf";
                    }

                    //get the file which you want to rename
                    File oldfile = new File(Environment.getExternalStorageDirectory() + "/BrinoriaTemplates/" + names.get(position));
                    //new file with new name which you want to rename the old file
                    File newfile = new File(Environment.getExternalStorageDirectory() + "/BrinoriaTemplates/" + new_name);
                    // Keeping the same name must end here, because the target file is the file
                    // itself and would otherwise fail the exists check below.
                    if (names.get(position).equals(new_name)) {
                        rename_dialog.dismiss();
                        return;
                    }
                    boolean exists = newfile.exists();

                    if (exists == false) {
                        //rename file oldfile to newfile
                        if (oldfile.renameTo(newfile)) {
                            System.out.println("File renamed successfully!");
                            Utils.toast_center(context, "File renamed successfully!");
                            // names is updated only after the rename on disk succeeds, so the list
                            // never shows a name with no file behind it.
                            names.set(position, new_name);
                            notifyDataSetChanged();
                            rename_dialog.dismiss();
                        } else {
                            // When renameTo returns false the dialog stays open and the list is
                            // unchanged.
                            System.out.println("Couldn't rename file!");
                        }
                    } else {
                        edit1.setError("File name already exist...");
                        edit1.requestFocus();
                        try {
                            // The exception is raised and caught at once only to print a stack
                            // trace; the dialog stays open with the error shown.
                            throw new IOException("File already exists!");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The new title is looked up first; an update is run only when no draft
                    // already uses it.
                    Cursor cur = DB.rawQuery("Select user_title from draft_table where user_title='" + edit1.getText().toString().replaceAll("'", "''") + "'", null);
                    if (cur.getCount() == 0) {
                        DB.execSQL("UPDATE draft_table SET user_title= '" + edit1.getText().toString().replaceAll("'", "''") + "' WHERE user_title = '" + names.get(position).replaceAll("'", "''") + "';");

                        Utils.toast_center(context, "File renamed Successfully");
                        names.set(position, edit1.getText().toString());
                        notifyDataSetChanged();
                        rename_dialog.dismiss();
                    } else {
                        // A match on the row's own current title means the name did not change, so
                        // the dialog simply closes.
                        if (names.get(position).equals(edit1.getText().toString())) {
                            rename_dialog.dismiss();
                        } else {
                            edit1.setError("File name already exist...");
                            edit1.requestFocus();
                        }
                    }
                    cur.close();


                }
            }
        });

        // The back key can close the dialog, but a touch outside it cannot.
        rename_dialog.setCancelable(true);
        rename_dialog.setCanceledOnTouchOutside(false);
        rename_dialog.show();
    }


    /**
     * Holds a share row's views in the row's tag so a reused row skips findViewById.
     */
    static class ViewHolder {
        ImageView ivLogo;
        TextView tvAppName;
        TextView tvPackageName;
    }

    /**
     * Lists the apps found by showAllShareApp with icon, label and package name; it reads the
     * outer listApp field, which must be filled before it is used.
     */
    class MyAdapter extends BaseAdapter {
        PackageManager pm = null;

        public MyAdapter() {
            // The package manager is fetched once here and reused to load every row's icon and
            // label.
            pm = getContext().getPackageManager();
        }

        @Override
        public int getCount() {
            return listApp.size();
        }

        @Override
        public Object getItem(int position) {
            return listApp.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler selects by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_share_app, parent, false);
                holder.ivLogo = convertView.findViewById(R.id.iv_logo);

                holder.tvAppName = convertView.findViewById(R.id.tv_app_name);

                holder.tvPackageName = convertView.findViewById(R.id.tv_app_package_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ResolveInfo info = listApp.get(position);
            // Icon and label are loaded from the package manager each time a row is bound.
            holder.ivLogo.setImageDrawable(info.loadIcon(pm));
            holder.tvAppName.setText(info.loadLabel(pm));
            holder.tvPackageName.setText(info.activityInfo.packageName);
            return convertView;
        }
    }

}
