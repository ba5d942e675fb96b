/*
 * A Robolectric test of NotesActivity reached from frontpage's notes card. write() opens the add
 * or edit dialog through a button, types text and saves. The dialog is found with SaveTest's
 * dialogWith, and the result is read from the EditText's error, from rows queried straight out of
 * notes_table, and from the list adapter. Blank and duplicate text is refused with an error, edits
 * update both the table and the list, copy fills the clipboard, and deletes need a confirmation.
 * The guid hint shows only while the list is empty.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static brinoria.offline.personal.official.letter.templates.SaveTest.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /** Opens the add (or edit) dialog with the given button, types the text and presses Save/Update. */
    static Dialog write(View button, String text) {
        button.performClick();
        Dialog d = dialogWith(R.id.notes_edt);
        ((EditText) d.findViewById(R.id.notes_edt)).setText(text);
        d.findViewById(R.id.notes_save).performClick();
        return d;
    }

    /**
     * A null error means the note was accepted.
     */
    static CharSequence error(Dialog d) {
        return ((EditText) d.findViewById(R.id.notes_edt)).getError();
    }

    /**
     * Joins the rows in query order with a trailing semicolon, so two notes give "a;b;" and an
     * empty table gives "".
     */
    static String stored(NotesActivity notes) {
        Cursor c = notes.db.rawQuery("select notes from notes_table", null);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(0)).append(';');
        }
        c.close();
        return s.toString();
    }

    @Test
    public void notesAreAddedEditedCopiedAndDeletedBlankAndDuplicateRefused() {
        frontpage front = Robolectric.buildActivity(frontpage.class).setup().get();
        front.findViewById(R.id.notes).performClick();
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, shadowOf(front).getNextStartedActivity()).setup().get();
        View add = notes.findViewById(R.id.add_nots);
        ListView list = notes.findViewById(R.id.nots_list);
        assertEquals(View.VISIBLE, notes.findViewById(R.id.guid).getVisibility());

        // Whitespace-only text counts as blank and is refused.
        assertEquals("Write your notes...", error(write(add, "   ")).toString());
        assertNull(error(write(add, "Post the letter")));
        assertNull(error(write(add, "Buy stamps")));
        // A duplicate is refused, and the table still holds only the two earlier notes.
        assertEquals("Notes already exist...", error(write(add, "Buy stamps")).toString());
        assertEquals("Post the letter;Buy stamps;", stored(notes));

        View first = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, notes.findViewById(R.id.guid).getVisibility());
        assertEquals("Post the letter", ((TextView) first.findViewById(R.id.learn_cat_text)).getText().toString());
        first.findViewById(R.id.item_edit).performClick();
        // Editing reuses the same dialog, with the save label changed to a padded Update.
        assertEquals("      Update        ", ((TextView) dialogWith(R.id.notes_save_txt).findViewById(R.id.notes_save_txt)).getText().toString());
        // Renaming to another note's existing text is refused as a duplicate.
        assertEquals("Notes already exist...", error(write(first.findViewById(R.id.item_edit), "Buy stamps")).toString());
        write(first.findViewById(R.id.item_edit), "Post it today");
        assertEquals("Notes updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Post it today;Buy stamps;", stored(notes));
        // The adapter item changes with the table, so the list shows the edit.
        assertEquals("Post it today", list.getAdapter().getItem(0));

        first.findViewById(R.id.item_copy).performClick();
        ClipboardManager clip = (ClipboardManager) notes.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Post it today", clip.getPrimaryClip().getItemAt(0).getText().toString());

        for (int i = 0; i < 2; i++) {
            // A fresh row view is taken on each pass because row 0 changes after every delete.
            list.getAdapter().getView(0, null, list).findViewById(R.id.item_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the list refresh after each confirmed delete.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", stored(notes));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, notes.findViewById(R.id.guid).getVisibility());
    }
}
