/*
 * Robolectric tests for saving a letter from the MainActivity editor in three ways: as a draft row
 * in draft_table, as a PDF under the BrinoriaTemplates folder of external storage, and through the
 * storage permission prompt. openLetter walks frontpage, sub_cat and MainActivity using the intent
 * sub_cat fired, and saveAs drives the save FAB, the choice dialog and the name dialog in that
 * order. The PrintingWebView shadow replaces the WebView's print adapter in the two PDF tests, so
 * a file is produced without a real renderer. Its static fail flag decides whether writing
 * succeeds, and each PDF test sets it first because static state outlives a single test.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * Granted on the shadow application by most tests. The permission test starts without it, so
     * the request flow runs.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Stands in for the WebView's renderer: its print adapter writes a small PDF, or fails. */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instance itself, so the test has no
         * reference to reach it otherwise.
         */
        static boolean fail;

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter() {
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes old, PrintAttributes attrs, CancellationSignal signal,
                                     LayoutResultCallback callback, Bundle extras) {
                    // Fails inside layout if the page size asked for is anything but A4. The
                    // answer of one page with changed=true lets writing proceed.
                    assertEquals(PrintAttributes.MediaSize.ISO_A4, attrs.getMediaSize());
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder("letter").setPageCount(1).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor out, CancellationSignal signal,
                                    WriteResultCallback callback) {
                    // Reports a write failure with its own reason. The test expects the app to
                    // show its generic failure toast instead of this text.
                    if (fail) {
                        callback.onWriteFailed("no space");
                        return;
                    }
                    try {
                        // Writes only a PDF header and end marker, enough for the prefix check.
                        // The IOException becomes an AssertionError because onWrite cannot throw
                        // checked exceptions.
                        new FileOutputStream(out.getFileDescriptor()).write("%PDF-1.4\n%%EOF\n".getBytes());
                    } catch (IOException e) {
                        throw new AssertionError(e);
                    }
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            };
        }
    }

    /**
     * Preferences are read through SharedPreference keys the app uses: "pos", "main_cat_cal",
     * "title_name" and "permission".
     */
    Application app = RuntimeEnvironment.getApplication();
    SharedPreference sp = new SharedPreference();

    /** frontpage makes the databases; sub_cat's pick opens the editor with that letter. */
    MainActivity openLetter() {
        Robolectric.buildActivity(frontpage.class).setup();
        // This key picks the category sub_cat lists, and item 0 of that list is then opened.
        sp.putString(app, "main_cat_cal", "Acceptance Letter");
        sub_cat list = Robolectric.buildActivity(sub_cat.class).setup().get();
        ((ListView) list.findViewById(R.id.sublist)).performItemClick(null, 0, 0);
        // The editor is built from the intent sub_cat started, so it gets the same extras and
        // preference state a real pick leaves.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Eight empty subfolders, so that (whatever listFiles' order on this disk) some are walked after a PDF. */
    static void subfolders(File folder) {
        // mkdir returns false if the folder is missing or the name already exists, so the caller
        // must create the folder first and pass an empty one.
        for (String sub : new String[]{"a", "b", "c", "d", "e", "f", "g", "h"}) {
            assertTrue(new File(folder, sub).mkdir());
        }
    }

    /**
     * Walks the shown dialogs newest first and skips dismissed ones. The latest dialog is not
     * always the one holding the view, because save steps stack several dialogs.
     */
    static Dialog dialogWith(int id) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        throw new AssertionError("no dialog showing with that view");
    }

    /** FAB "save" → draft_dialog → the chosen card → save_dial with the name typed, then ok. */
    static EditText saveAs(MainActivity editor, int card, String name) {
        // subFloatingMenu3 is the save FAB. card is then card_save for a draft or card_open for a
        // PDF.
        editor.findViewById(R.id.subFloatingMenu3).performClick();
        dialogWith(card).findViewById(card).performClick();
        Dialog save = dialogWith(R.id.edit1);
        EditText edit = save.findViewById(R.id.edit1);
        edit.setText(name);
        save.findViewById(R.id.ok).performClick();
        // The idle lets queued save work, print callbacks and toasts finish. The field is returned
        // so callers can read its error text.
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    int drafts(String name) {
        SQLiteDatabase db = app.openOrCreateDatabase("myDB", 0, null);
        // The name is bound as a parameter, so names with spaces are matched exactly.
        Cursor c = db.rawQuery("select temp_title from draft_table where user_title = ?", new String[]{name});
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void draftIsStoredAndRestoredWhenTheSameLetterIsOpenedAgain() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity editor = openLetter();
        // "pos" holds the letter's HTML, which the editor loads. The same text becomes the draft's
        // temp_title, which is how reopening that letter finds the draft.
        String letter = sp.getString(app, "pos");
        RichEditor text = editor.findViewById(R.id.editor);
        assertEquals(letter, text.getHtml());
        text.setHtml("<p>Dear Sir, my edited letter</p>");

        saveAs(editor, R.id.card_save, "Offer reply");
        Cursor c = app.openOrCreateDatabase("myDB", 0, null)
                .rawQuery("select temp_title, template from draft_table where user_title = 'Offer reply'", null);
        assertTrue(c.moveToFirst());
        assertEquals(letter, c.getString(0));
        assertTrue(c.getString(1).contains("<p>Dear Sir, my edited letter</p>"));
        c.close();
        assertEquals("Offer reply", sp.getString(app, "title_name"));
        assertEquals("Template drafted successfully..", ShadowToast.getTextOfLatestToast());

        // A second open again starts from the original letter. Only card_yes in the restore dialog
        // replaces it with the saved draft.
        MainActivity again = openLetter();
        RichEditor text2 = again.findViewById(R.id.editor);
        assertEquals(letter, text2.getHtml());
        dialogWith(R.id.card_yes).findViewById(R.id.card_yes).performClick();
        assertTrue(text2.getHtml().contains("<p>Dear Sir, my edited letter</p>"));
    }

    @Test
    public void blankAndDuplicateDraftNamesAreRefused() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity editor = openLetter();
        saveAs(editor, R.id.card_save, "Mine");
        assertEquals(1, drafts("Mine"));

        // Empty and all-space names get the same error, and the all-space one is not stored. Each
        // saveAs opens new dialogs on the same editor.
        assertEquals("Enter file name...", saveAs(editor, R.id.card_save, "").getError().toString());
        assertEquals("Enter file name...", saveAs(editor, R.id.card_save, "   ").getError().toString());
        assertEquals(0, drafts("   "));
        // A taken name is refused and the existing draft stays the only row with it.
        assertEquals("Draft name already exist!!!", saveAs(editor, R.id.card_save, "Mine").getError().toString());
        assertEquals(1, drafts("Mine"));
    }

    @Test
    @Config(shadows = PrintingWebView.class)
    public void pdfIsWrittenIntoBrinoriaTemplatesThenOpenedAndShared() throws IOException {
        PrintingWebView.fail = false;
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity editor = openLetter();
        saveAs(editor, R.id.card_open, "Leave");

        // The PDF is named after the typed text with ".pdf" added.
        File pdf = new File(Environment.getExternalStorageDirectory(), "BrinoriaTemplates/Leave.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        assertEquals("Pdf Created Successfully", ShadowToast.getTextOfLatestToast());

        // The success dialog is found by its renametext view, which here reads "Exit".
        Dialog done = dialogWith(R.id.renametext);
        assertEquals("Exit", ((TextView) done.findViewById(R.id.renametext)).getText().toString());
        done.findViewById(R.id.open).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(pdf), open.getData());
        assertEquals("application/pdf", open.getType());

        done.findViewById(R.id.share).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent is wrapped as its
        // EXTRA_INTENT.
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(pdf), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    @Config(shadows = PrintingWebView.class)
    public void pdfNamesAreCheckedAndAFailedWriteIsReported() throws IOException {
        PrintingWebView.fail = false;
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity editor = openLetter();
        File folder = new File(Environment.getExternalStorageDirectory(), "BrinoriaTemplates");
        // An empty Leave.pdf exists before saving. Its length staying 0 later shows the duplicate
        // name did not overwrite it.
        assertTrue(folder.mkdirs() && new File(folder, "Leave.pdf").createNewFile());
        subfolders(folder);

        saveAs(editor, R.id.card_open, "");
        // An empty name and a name of only spaces get different toasts.
        assertEquals("Please enter atleast one letter", ShadowToast.getTextOfLatestToast());
        saveAs(editor, R.id.card_open, "  ");
        assertEquals("Please enter valuable letter", ShadowToast.getTextOfLatestToast());
        saveAs(editor, R.id.card_open, "Leave");
        assertEquals("File name already exist...!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(folder, "Leave.pdf").length());

        // With writing set to fail, the failure toast appears and no success dialog with
        // renametext may be left showing. Every shown dialog is checked, not just the latest.
        PrintingWebView.fail = true;
        saveAs(editor, R.id.card_open, "Other");
        assertEquals("Failed to Create Pdf File, Make sure the Application has necessary Permissions",
                ShadowToast.getTextOfLatestToast());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && d.findViewById(R.id.renametext) != null);
        }
    }

    @Test
    public void storagePermissionIsAskedThenPointsToSettingsAfterDontAskAgain() {
        MainActivity editor = openLetter();
        editor.findViewById(R.id.subFloatingMenu3).performClick();
        dialogWith(R.id.permission_ok).findViewById(R.id.permission_ok).performClick();
        // Tapping permission_ok requests the storage permission with request code 153.
        assertEquals(153, shadowOf(editor).getLastRequestedPermission().requestCode);

        // The user refuses with "don't ask again" (no rationale is offered then).
        editor.onRequestPermissionsResult(153, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial with no rationale available stores 2 under "permission".
        assertEquals(2, sp.getInt(app, "permission"));
        // The back press offers a dialog with a save button. Choosing it now shows the settings
        // text instead of requesting again.
        editor.onBackPressed();
        dialogWith(R.id.save).findViewById(R.id.save).performClick();
        Dialog ask = dialogWith(R.id.permission_ok);
        assertEquals("Enable Storage Permission in App Settings to Save and View Files",
                ((TextView) ask.findViewById(R.id.txt)).getText().toString());
        ask.findViewById(R.id.permission_ok).performClick();
        // The next launch goes to this app's details page in system settings, identified by a
        // package: URI.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());

        // Granted in the settings and asked again: the save choice follows.
        shadowOf(app).grantPermissions(STORAGE);
        // Once granted, the same callback stores 1 under "permission" and continues to the save
        // choice dialog.
        editor.onRequestPermissionsResult(153, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, sp.getInt(app, "permission"));
        assertNotNull(dialogWith(R.id.card_open));
    }
}
