/*
 * Lists the PDF files found under a SavedTemplates folder on external storage and lets the user
 * open, share, rename or delete one. On each resume, allpdfPermissionFun either shows a
 * storage-permission dialog or fills the static fileList through getfile and walk, then binds it
 * to lv_pdf with a PDFAdapter or shows the empty view. Tapping a row stores its index in pos and
 * opens the showlist dialog, and each action there works on fileList.get(pos), so pos must index
 * the current list. Renaming goes through save_dial, whose ok button renames on disk and rescans.
 * Results for request code 153 set the "permissiond" value, which decides the next permission
 * dialog's text and button.
 */
package brinoria.offline.personal.official.letter.templates;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import brinoria.offline.personal.official.letter.templates.util.FileUtils;

public class MainActivity2 extends AppCompatActivity {
    Handler handler1;
    SharedPreference sp = new SharedPreference();
    EditText edit1;
    LinearLayout adslayout;
    String edit_val;
    Dialog save_dial;
    /**
     * Static, like txtNoNotification and fileList, so all instances of this activity share it; it
     * shows fileList through obj_adapter.
     */
    static ListView lv_pdf;
    private Handler handler;
    /**
     * Index into fileList of the row last tapped, set by PDFAdapter; open, share, delete and the
     * rename ok button all act on fileList.get(pos).
     */
    int pos;
    static RelativeLayout txtNoNotification;
    /**
     * Cleared and refilled in place by getfile; every PDFAdapter built here is handed this same
     * list object, so a rescan changes what an adapter shows once it is notified.
     */
    public static ArrayList<File> fileList = new ArrayList<>();
    private String pdfName;
    /**
     * Most refreshes replace this with a new adapter; the rename path instead calls
     * notifyDataSetChanged on the existing one.
     */
    PDFAdapter obj_adapter;
    int del_val;
    TextView open, rename, delete, share;
    Dialog showlist;
    /**
     * Root folder that getfile scans, including its subfolders.
     */
    File dir;
    boolean boolean_permission;
    public static int REQUEST_PERMISSIONS = 1;
    CheckBox check;
    Toolbar toolbar;
    String TAG = "MainActivity2";

    /**
     * Builds the two dialogs once and wires their buttons; the list is filled later, in onResume
     * through allpdfPermissionFun, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainn);
        // Default VM policy so file:// URIs can be passed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        adslayout = findViewById(R.id.adslayout);

        lv_pdf = findViewById(R.id.lv_pdf);
        txtNoNotification = findViewById(R.id.txtNoNotification);
        check = findViewById(R.id.check);


        dir = new File(Environment.getExternalStorageDirectory() + "/SavedTemplates/");
        // Action dialog for one file, with open, rename, delete and share buttons; PDFAdapter rows
        // show it after setting pos.
        showlist = new Dialog(MainActivity2.this, android.R.style.Theme_Translucent_NoTitleBar);
        showlist.setContentView(R.layout.take_test);
        open = showlist.findViewById(R.id.open);
        rename = showlist.findViewById(R.id.rename);
        delete = showlist.findViewById(R.id.delete);
        share = showlist.findViewById(R.id.share);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();

            }
        });
        // File-name dialog used for renaming: edit1 holds the new name, ok performs the rename and
        // cancel just closes it.
        save_dial = new Dialog(MainActivity2.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        save_dial.setContentView(R.layout.save_dial);

        edit1 = save_dial.findViewById(R.id.edit1);
        TextView ok = save_dial.findViewById(R.id.ok);
        final TextView saveit = save_dial.findViewById(R.id.saveit);
        TextView cancel = save_dial.findViewById(R.id.cancel);
        TextView titles = save_dial.findViewById(R.id.cp_accent_title);
        titles.setText("File name");
        edit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Previews the target path as the user types, e.g. typing Memo shows
                // SavedTemplates/Memo.pdf; the preview keeps spaces, while the ok handler trims
                // them.
                saveit.setText("File path : SavedTemplates/" + s + ".pdf");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_dial.dismiss();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri fileUri = Uri.fromFile(fileList.get(pos));
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("application/pdf");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "LETTER TEMPLATES");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "To get this kind of impressive standard business/personal letters, click here to download Letter Templates app. \n\nhttps://goo.gl/6E4VbB\n\n");
                sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                try {
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_using)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "No application found", Toast.LENGTH_SHORT).show();
                }
                showlist.dismiss();
            }
        });
        // Views the selected file: the MIME type comes from the URI's extension, and
        // setDataAndType replaces the type set just before; a missing viewer gives a toast.
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                final String type = "application/pdf";
                Uri uri = Uri.fromFile(fileList.get(pos));

                intent.setType(type);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    // For a path ending in Memo.pdf the extension is "pdf"; when the map returns
                    // null for the extension, the type falls back to application/pdf.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
                    if (mimeType == null) {
                        mimeType = "application/pdf";
                    }
                    intent.setDataAndType(uri, mimeType);
                    startActivity(intent);
                    showlist.dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                }
                showlist.dismiss();
            }
        });
        // Deletes the selected file from disk and the list, then closes the dialog.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
                showlist.dismiss();

            }
        });
        // Swaps the action dialog for the name dialog and prefills it with the name stored under
        // "editvales" by PDFAdapter, minus every ".pdf", e.g. Letter.pdf becomes Letter; the
        // keyboard is then forced open.
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showlist.dismiss();
                save_dial.show();
                String name = sp.getString(getApplicationContext(), "editvales");
                name = name.replace(".pdf", "");
                edit1.setText("" + name);
                // Puts the cursor after the last character, e.g. position 6 for "Letter".
                int position = edit1.getText().length();
                edit1.setSelection(position, position);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        // An exactly empty field only shows a toast and leaves the dialog open; otherwise the file
        // at pos is renamed into SavedTemplates.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edit_val = edit1.getText().toString();

                if (edit_val.equals("")) {
                    Toast.makeText(MainActivity2.this, "please enter atleast one letter", Toast.LENGTH_SHORT).show();
                } else {

                    // The source is the entry at pos, which walk may have found in a subfolder,
                    // while the target always sits directly in SavedTemplates.
                    String oldPath = String.valueOf(fileList.get(pos));
                    String folderPath = Environment.getExternalStorageDirectory().getPath() + "/SavedTemplates";

                    System.out.println("from==file1" + folderPath);

                    File sddir = new File(folderPath);
                    // The name is trimmed, so " Memo " targets SavedTemplates/Memo.pdf. The rename
                    // only happens when Utilss.exists reports false for that path.
                    String newPath = folderPath + "/" + edit1.getText().toString().trim() + ".pdf";
                    if (!Utilss.exists(newPath)) {
                        File oldFile = new File(oldPath.trim());
                        System.out.println("from==123" + oldPath);
                        // File(parent, child) resolves a leading slash in child under sddir, so
                        // this is the same path that was checked as newPath.
                        File newFile = new File(sddir, "/" + edit1.getText().toString().trim() + ".pdf");
                        System.out.println("from==to==" + newFile);

                        // A failed rename keeps the dialog open.
                        if (!oldFile.renameTo(newFile)) {
                            Utilss.toast_center(MainActivity2.this, "Couldn't rename file!");
                            return;
                        }
                        Utilss.toast_center(MainActivity2.this, "Renamed file sucessfully");

                        // Closing the dialog and rescanning before the visibility switch makes
                        // fileList hold the new name when the adapter is notified or the empty
                        // view is shown.
                        save_dial.dismiss();
                        getfile(dir);
                        if (fileList.size() == 0) {
                            Toast.makeText(MainActivity2.this, "NO PDF Files", Toast.LENGTH_SHORT).show();
                            lv_pdf.setVisibility(View.GONE);
                            txtNoNotification.setVisibility(View.VISIBLE);
                        } else {
                            lv_pdf.setVisibility(View.VISIBLE);
                            txtNoNotification.setVisibility(View.GONE);
                            obj_adapter.notifyDataSetChanged();
                        }

                    } else {
                        // A taken name leaves the dialog open with an error on the field, so the
                        // user can type another.
                        edit1.setError("Name already exists!!");
                    }
                }
            }
        });

        showlist.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }

    /**
     * Fills the static fileList with .pdf files found under dir and its subfolders, and returns
     * that same list. The list is cleared once per walk, here; walk adds the subfolders' files to
     * it. A name already in the list is skipped, so equal names in different folders appear once
     * and the first one found is kept.
     */
    public ArrayList<File> getfile(File dir) {
        fileList.clear();
        return walk(dir);
    }

    /**
     * Recurses depth first into each subdirectory as it is met, and later siblings come after it.
     * listFiles gives no fixed order, so which of two same-named files is kept is not fixed. The
     * duplicate check scans the whole list, so n files cost about n² name comparisons.
     */
    private ArrayList<File> walk(File dir) {
        File listFile[] = dir.listFiles();
        // A directory that is missing, unreadable or empty, including a subfolder reached by
        // recursion, takes the else branch, which shows the empty view and binds a new adapter
        // over fileList.
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    walk(listFile[i]);

                } else {
                    // The match is case-sensitive, so Letter.PDF is not listed.
                    if (listFile[i].getName().endsWith(".pdf")) {
                        boolean duplicate = false;

                        for (int j = 0; j < fileList.size(); j++) {

                            if (fileList.get(j).getName().equals(listFile[i].getName())) {
                                duplicate = true;
                            }
                        }

                        if (!duplicate) {
                            fileList.add(listFile[i]);

                        }
                    }
                }
            }
        } else {
            txtNoNotification.setVisibility(View.VISIBLE);
            obj_adapter = new PDFAdapter(getApplicationContext(), fileList);

            lv_pdf.setAdapter(obj_adapter);
        }
        return fileList;
    }

    /**
     * Acts on the file at pos; the boolean result of the helper is not used.
     */
    private void delete() {
        deleteFromExternalStorage(fileList.get(pos));
        System.out.println("no value00");
    }

    /**
     * When the file exists and can be read, it is deleted, entry pos is removed, dir is rescanned
     * and a new adapter is bound with the list scrolled to pos, and false is returned. An absent
     * or unreadable file changes nothing and returns true.
     */
    private boolean deleteFromExternalStorage(File file) {

        System.out.println("fullPathmyPath - " + file);
        File f = new File(String.valueOf(file));
        if (f.exists() && f.canRead()) {
            System.out.println(" Test - ");
            f.delete();
            fileList.remove(pos);
            getfile(dir);

            obj_adapter = new PDFAdapter(getApplicationContext(), fileList);
            lv_pdf.setAdapter(obj_adapter);
            lv_pdf.setSelection(pos);
        } else {
            System.out.println(" Test2 - ");

            return true;
        }
        return false;
    }

    /**
     * On API 23 and up without write-storage permission, shows a dialog whose text and button
     * depend on "permissiond": with 2 the button opens this app's settings, otherwise it requests
     * the permission with code 153. When the permission is held, or below API 23, it scans dir and
     * shows either the list or the empty view with a toast.
     */
    public void allpdfPermissionFun() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {

                final Dialog dialog = new Dialog(MainActivity2.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.setContentView(R.layout.permission_dialog_layout);
                dialog.setCancelable(true);
                TextView btn_permission = dialog.findViewById(R.id.permission_ok);

                TextView txt = dialog.findViewById(R.id.txt);
                if (sp.getInt(MainActivity2.this, "permissiond") == 2) {
                    txt.setText("Enable Storage Permission in App Settings to Save and View Files");
                } else {
                    txt.setText("To Save and View Files, Grant permission to access Storage");
                }
                btn_permission.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // A value of 2 means the user chose "don't ask again", so only app settings can grant it
                        if (sp.getInt(MainActivity2.this, "permissiond") == 2) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            dialog.dismiss();
                        } else {
                            requestPermissions(new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 153);

                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                // Back on this dialog dismisses it and finishes the activity; returning false
                // leaves the key unconsumed.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            finish();
                        }
                        return false;
                    }
                });
            } else {
                // Permission already held: the same list-or-empty-view refresh as below API 23 and
                // after a grant.
                getfile(dir);
                if (fileList.size() == 0) {
                    Toast.makeText(this, "NO PDF Files", Toast.LENGTH_SHORT).show();
                    lv_pdf.setVisibility(View.GONE);
                    txtNoNotification.setVisibility(View.VISIBLE);
                } else {
                    lv_pdf.setVisibility(View.VISIBLE);
                    txtNoNotification.setVisibility(View.GONE);

                    obj_adapter = new PDFAdapter(this, fileList);
                    lv_pdf.setAdapter(obj_adapter);
                }
            }

        } else {
            getfile(dir);
            if (fileList.size() == 0) {
                lv_pdf.setVisibility(View.GONE);
                txtNoNotification.setVisibility(View.VISIBLE);
                Toast.makeText(this, "NO PDF Files", Toast.LENGTH_SHORT).show();
            } else {
                lv_pdf.setVisibility(View.VISIBLE);
                txtNoNotification.setVisibility(View.GONE);
                obj_adapter = new PDFAdapter(this, fileList);
                lv_pdf.setAdapter(obj_adapter);
            }

        }

    }

    /**
     * Handles only code 153. A grant stores 1 and fills the list. A denial stores 2 when
     * shouldShowRequestPermissionRationale is false, meaning the system will no longer prompt, or
     * 0 when it is true for write storage; allpdfPermissionFun reads this value on the next
     * resume. An empty grantResults changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 153) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sp.putInt(this, "permissiond", 1);
                getfile(dir);
                if (fileList.size() == 0) {
                    Toast.makeText(this, "NO PDF Files", Toast.LENGTH_SHORT).show();
                    lv_pdf.setVisibility(View.GONE);
                    txtNoNotification.setVisibility(View.VISIBLE);
                } else {
                    lv_pdf.setVisibility(View.VISIBLE);
                    txtNoNotification.setVisibility(View.GONE);

                    obj_adapter = new PDFAdapter(this, fileList);
                    lv_pdf.setAdapter(obj_adapter);
                }
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    sp.putInt(this, "permissiond", 2);
                } else if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    sp.putInt(this, "permissiond", 0);
                }
            }
        }
    }

    private boolean rename(
            File from,
            File to) {
        System.out.println("from.getParentFile().exists()" + from.getParentFile().exists());
        System.out.println("from.getParentFile().from.exists()" + from.exists());
        System.out.println("from.getParentFile()from.renameTo(to)" + from.renameTo(to));
        return from.getParentFile().exists() && from.exists() && from.renameTo(to);
    }

    /**
     * Creates an empty file named pdfName plus ".pdf" in the directory given by
     * FileUtils.getExternalBreezyDirectory; the result of createNewFile is ignored, so an existing
     * file is returned unchanged.
     */
    private File createEmptyFile() throws IOException {
        String fileName = pdfName + ".pdf";
        File appDirectory = FileUtils.getExternalBreezyDirectory();
        File file = new File(appDirectory, fileName);
        file.createNewFile();
        return file;
    }

    /**
     * Opens the PDF at path in a viewer app; a path that doesn't exist does nothing, and no viewer
     * gives a toast.
     */
    public void openPdfIntent(String path) {

        File file = new File(path);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(uri, "application/pdf");
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(objIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Runs the permission check and rescan on every resume, so changes made to the folder while
     * away are shown; adslayout is then passed to frontpage.load_addFromMain.
     */
    @Override
    public void onResume() {
        super.onResume();
        allpdfPermissionFun();
        frontpage.load_addFromMain(getApplicationContext(), adslayout);

    }

    private void toggleLoadingBar(boolean show) {
    }

    /**
     * The rows of lv_pdf, one file name each. A tap selects the file (pos, "editvales") and opens
     * the showlist dialog that acts on it.
     */
    public class PDFAdapter extends BaseAdapter {
        Context context;
        ArrayList<File> files;

        public PDFAdapter(Context context, ArrayList<File> files) {
            this.context = context;
            this.files = files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call without reusing convertView; the click handler captures
         * this row's position, so pos matches the tapped row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.listadapter, parent, false);
            TextView tv = view.findViewById(R.id.listtext);
            tv.setText(files.get(position).getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = position;
                    // Saved under "editvales" for the rename dialog to prefill.
                    sp.putString(context, "editvales", files.get(position).getName());
                    showlist.show();
                }
            });
            return view;
        }
    }
}
