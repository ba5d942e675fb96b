/*
 * Robolectric tests for View_Activity, the saved-files screen. Its PDF tab, Fragment_Save, lists
 * files in BrinoriaTemplates on external storage, and its Drafts tab, Fragment_Draft, lists
 * draft_table rows. A last test covers MainActivity2, which lists the SavedTemplates folder.
 * Fixtures are made inside the runnable given to openSaved, after frontpage has created the tables
 * and storage is granted but before the save card opens View_Activity, so both fragments load them
 * when created. Rows come from adapter.getView rather than laid-out children, so any position is
 * reachable and each call reflects the current data. The dialog, permission and subfolder helpers
 * are shared with SaveTest.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import brinoria.offline.personal.official.letter.templates.Activity.View_Activity;
import brinoria.offline.personal.official.letter.templates.Fragments.Fragment_Draft;
import brinoria.offline.personal.official.letter.templates.Fragments.Fragment_Save;

import static brinoria.offline.personal.official.letter.templates.SaveTest.STORAGE;
import static brinoria.offline.personal.official.letter.templates.SaveTest.dialogWith;
import static brinoria.offline.personal.official.letter.templates.SaveTest.subfolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {

    Application app = RuntimeEnvironment.getApplication();
    File folder = new File(Environment.getExternalStorageDirectory(), "BrinoriaTemplates");

    /**
     * Makes an empty file with a chosen modification time, since list order is by that time.
     * createNewFile returns false for an existing file, so names must be unique within a test.
     */
    void pdf(String name, long modified) {
        folder.mkdirs();
        File f = new File(folder, name);
        try {
            assertTrue(f.createNewFile() && f.setLastModified(modified));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each draft gets temp_title 'plain_letter', with the name and HTML bound as parameters.
     */
    void draft(String name, String page) {
        app.openOrCreateDatabase("myDB", 0, null).execSQL(
                "insert into draft_table (temp_title, user_title, template) values ('plain_letter', ?, ?)", new Object[]{name, page});
    }

    /** frontpage makes the tables; its "save" card opens View_Activity (storage granted). */
    View_Activity openSaved(Runnable before) {
        // frontpage must run before the runnable, because draft inserts need its tables. The
        // permission is granted before View_Activity reads the folder.
        frontpage front = Robolectric.buildActivity(frontpage.class).setup().get();
        shadowOf(app).grantPermissions(STORAGE);
        before.run();
        front.findViewById(R.id.save_card).performClick();
        View_Activity saved = Robolectric.buildActivity(View_Activity.class, shadowOf(front).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return saved;
    }

    /**
     * Both tabs use the same list id, pdlist, so the fragment class decides which list is
     * returned.
     */
    static ListView list(View_Activity saved, Class<?> tab) {
        for (Fragment f : saved.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.pdlist);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Joins each row's tv_name text with a ';' after it. For example, rows "New.pdf" and "Old.pdf"
     * give "New.pdf;Old.pdf;".
     */
    static String names(ListView list) {
        ListAdapter a = list.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            s.append(((TextView) row(list, i).findViewById(R.id.tv_name)).getText()).append(';');
        }
        return s.toString();
    }

    static EditText rename(View row, String name) {
        row.findViewById(R.id.rename).performClick();
        Dialog d = dialogWith(R.id.edit1);
        EditText edit = d.findViewById(R.id.edit1);
        edit.setText(name);
        d.findViewById(R.id.ok).performClick();
        return edit;
    }

    /**
     * Delete confirmations are support AlertDialogs, answered with DialogInterface.BUTTON_POSITIVE
     * or BUTTON_NEGATIVE. The idle lets the resulting reload run.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pdfsNewestFirstAndDraftsAreListedAndAPdfOpensAndShares() {
        View_Activity saved = openSaved(() -> {
            pdf("Old.pdf", 1000000L);
            pdf("New.pdf", 2000000L);
            // notes.txt is the newest file but must not be listed, so only .pdf files appear. They
            // are ordered newest first: 2000000 before 1000000 gives New.pdf then Old.pdf. Drafts
            // also put the later insert first.
            pdf("notes.txt", 3000000L);
            draft("First", "<p>one</p>");
            draft("Second", "<p>two</p>");
        });
        TabLayout tabs = saved.findViewById(R.id.tabs);
        assertEquals("PDF", tabs.getTabAt(0).getText().toString());
        assertEquals("Drafts", tabs.getTabAt(1).getText().toString());
        ListView pdfs = list(saved, Fragment_Save.class);
        assertEquals("New.pdf;Old.pdf;", names(pdfs));
        assertEquals("Second;First;", names(list(saved, Fragment_Draft.class)));

        Uri file = Uri.fromFile(new File(folder, "New.pdf"));
        View first = row(pdfs, 0);
        first.performClick();
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file, open.getData());
        assertEquals("application/pdf", open.getType());
        first.findViewById(R.id.share).performClick();
        // Sharing a PDF starts a chooser, and the ACTION_SEND with the file as EXTRA_STREAM is its
        // EXTRA_INTENT.
        Intent share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(file, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameRefusesAnEmptyPdfNameAndTakenNamesThenRenames() {
        View_Activity saved = openSaved(() -> {
            pdf("Leave.pdf", 2000000L);
            pdf("Offer.pdf", 1000000L);
            draft("Mine", "<p>m</p>");
            draft("Yours", "<p>y</p>");
        });
        ListView pdfs = list(saved, Fragment_Save.class);
        // Row 0 is Leave.pdf, the newer file. "Offer" is refused because ".pdf" is added before
        // checking, and Offer.pdf exists.
        assertEquals("Enter file name !!!", rename(row(pdfs, 0), "").getError().toString());
        assertEquals("File name already exist...", rename(row(pdfs, 0), "Offer").getError().toString());
        assertTrue(new File(folder, "Leave.pdf").exists());
        rename(row(pdfs, 0), "Holiday");
        assertFalse(new File(folder, "Leave.pdf").exists());
        assertTrue(new File(folder, "Holiday.pdf").exists());
        assertEquals("Holiday.pdf;Offer.pdf;", names(pdfs));

        ListView drafts = list(saved, Fragment_Draft.class);
        // Row 0 of drafts is "Yours", the later insert. Renaming it to "Mine" is refused, while
        // "Theirs" succeeds and keeps first place.
        assertEquals("File name already exist...", rename(row(drafts, 0), "Mine").getError().toString());
        rename(row(drafts, 0), "Theirs");
        assertEquals("File renamed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Theirs;Mine;", names(drafts));
        assertEquals(1, app.openOrCreateDatabase("myDB", 0, null)
                .rawQuery("select * from draft_table where user_title = 'Theirs'", null).getCount());
    }

    @Test
    public void deleteAsksFirstThenRemovesAndShowsTheEmptyView() {
        View_Activity saved = openSaved(() -> {
            pdf("Leave.pdf", 2000000L);
            draft("Mine", "<p>m</p>");
        });
        ListView pdfs = list(saved, Fragment_Save.class);
        row(pdfs, 0).findViewById(R.id.delete).performClick();
        // Negative keeps the file. Positive deletes it, empties the adapter and shows the tab's
        // static no_file view.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(folder, "Leave.pdf").exists());
        row(pdfs, 0).findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "Leave.pdf").exists());
        assertEquals(0, pdfs.getAdapter().getCount());
        assertEquals(View.VISIBLE, Fragment_Save.no_file.getVisibility());

        ListView drafts = list(saved, Fragment_Draft.class);
        row(drafts, 0).findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, app.openOrCreateDatabase("myDB", 0, null).rawQuery("select * from draft_table", null).getCount());
        assertEquals(View.VISIBLE, Fragment_Draft.no_file.getVisibility());
    }

    @Test
    public void aDraftRowOpensTheEditorWithItsContentAndSharesItsText() {
        View_Activity saved = openSaved(() -> {
            draft("Mine", "<p>Dear Anna</p>");
            draft("Bill", "<p>Tea & cake #2 at 50%</p>");
        });
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.whatsapp";
        messenger.activityInfo.name = "com.whatsapp.Send";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        row(list(saved, Fragment_Draft.class), 0).findViewById(R.id.share).performClick();
        ((ListView) dialogWith(R.id.share_list).findViewById(R.id.share_list)).performItemClick(null, 0, 0);
        Uri sent = shadowOf(saved).getNextStartedActivity().getData();
        assertTrue(sent.getQueryParameter("text").startsWith("Tea & cake #2 at 50%\n"));

        View mine = row(list(saved, Fragment_Draft.class), 1);
        mine.performClick();
        // Tapping the "Mine" draft starts MainActivity with that draft's HTML loaded into the
        // editor.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        assertEquals("<p>Dear Anna</p>", ((RichEditor) editor.findViewById(R.id.editor)).getHtml());
    }

    @Test
    public void mainActivity2ListsSavedTemplatesAndRenamesThroughItsDialog() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "SavedTemplates");
        assertTrue(dir.mkdirs() && new File(dir, "Old.pdf").createNewFile());
        // The subfolders must not be counted, so exactly one entry, Old.pdf, is listed.
        subfolders(dir);
        MainActivity2 screen = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_pdf);
        assertEquals(1, list.getAdapter().getCount());
        View old = list.getAdapter().getView(0, null, list);
        assertEquals("Old.pdf", ((TextView) old.findViewById(R.id.listtext)).getText().toString());

        old.performClick();
        // The tap stores the file name under "editvales" and opens a dialog offering delete and
        // rename.
        assertEquals("Old.pdf", new SharedPreference().getString(app, "editvales"));
        dialogWith(R.id.delete).findViewById(R.id.rename).performClick();
        Dialog name = dialogWith(R.id.edit1);
        EditText edit = name.findViewById(R.id.edit1);
        // The rename field is prefilled without ".pdf". Keeping the same name gets "Name already
        // exists!!", while "New" renames the file and the list shows New.pdf.
        assertEquals("Old", edit.getText().toString());
        edit.setText("Old");
        name.findViewById(R.id.ok).performClick();
        assertEquals("Name already exists!!", edit.getError().toString());
        edit.setText("New");
        name.findViewById(R.id.ok).performClick();
        assertTrue(new File(dir, "New.pdf").exists());
        assertFalse(new File(dir, "Old.pdf").exists());
        assertEquals("New.pdf", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.listtext)).getText().toString());
    }
}
