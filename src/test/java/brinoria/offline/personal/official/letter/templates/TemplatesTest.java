/*
 * Walks the template flow that starts at the front screen's template card, then goes through
 * ListActivity and sub_cat to MainActivity, whose RichEditor must hold the lettersamples HTML
 * stored in lettertemp for that letter. Robolectric records startActivity without acting on it, so
 * each step takes the Intent the previous activity recorded and builds the next activity from it.
 * Rows are picked by their listtext, so the checks depend on row text, not on row order.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    private static ListActivity openList() {
        frontpage front = Robolectric.buildActivity(frontpage.class).setup().get();
        front.findViewById(R.id.template_card).performClick();
        return Robolectric.buildActivity(ListActivity.class, next(front)).setup().get();
    }

    private static Intent next(Activity from) {
        // Robolectric removes the Intent from its queue as it returns it, and gives null when none
        // is waiting; the assertNull on next(main) relies on this.
        return shadowOf(from).getNextStartedActivity();
    }

    private static String rowText(ListView list, int i) {
        // With a null convertView the adapter inflates a new row, so the text comes from position
        // i itself.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.listtext)).getText().toString();
    }

    private static int click(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText(list, i).equals(text)) {
                // The listener gets a null view, so the screen's click handling works from the
                // position alone.
                list.performItemClick(null, i, i);
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String letter(Activity a, String sub) {
        Cursor c = new DataBaseHelper(a).getReadableDatabase()
                .rawQuery("select lettersamples from lettertemp where sub=?", new String[]{sub});
        // Expects one matching row; if there is none, moveToFirst returns false and getString
        // throws.
        c.moveToFirst();
        return c.getString(0);
    }

    private static String editorHtml(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return ((RichEditor) main.findViewById(R.id.editor)).getHtml();
    }

    @Test
    public void categoryThenLetterOpensTheLetterInTheEditor() {
        ListActivity list = openList();
        ListView rows = list.findViewById(R.id.listfront);
        // These are the 34 categories (0 to 33), plus the plain template at index 34.
        assertEquals(35, rows.getAdapter().getCount());
        assertEquals("Acceptance Letter", rowText(rows, 0));
        assertEquals("Plain Letter Template", rowText(rows, 34));

        click(rows, "Leave Letter");
        sub_cat sub = Robolectric.buildActivity(sub_cat.class, next(list)).setup().get();
        assertEquals("Leave Letter", ((TextView) sub.findViewById(R.id.txt)).getText().toString());
        ListView letters = sub.findViewById(R.id.sublist);
        assertEquals(3, letters.getAdapter().getCount());

        click(letters, "Leave Application for Sister's Marriage");
        assertEquals(letter(sub, "Leave Application for Sister's Marriage"), editorHtml(next(sub)));
    }

    @Test
    public void everyCategoryOpensUnderItsOwnTitle() {
        ListActivity list = openList();
        ListView rows = list.findViewById(R.id.listfront);
        // Stops at 33, because index 34 opens the editor rather than sub_cat.
        for (int i = 0; i < 34; i++) {
            String category = rowText(rows, i);
            // next(list) takes this click's Intent at once, so the next pass sees only its own
            // Intent.
            rows.performItemClick(null, i, i);
            sub_cat sub = Robolectric.buildActivity(sub_cat.class, next(list)).setup().get();
            // The title can hold no-break spaces, which are removed before the comparison.
            assertEquals(category, ((TextView) sub.findViewById(R.id.txt)).getText().toString().replace("\u00a0", ""));
            assertTrue(category, ((ListView) sub.findViewById(R.id.sublist)).getAdapter().getCount() > 0);
        }
    }

    @Test
    public void searchFindsLettersByPartOfTheirNameAndShowsNoResultViewOnAMiss() {
        ListActivity list = openList();
        ListView rows = list.findViewById(R.id.listfront);
        EditText search = list.findViewById(R.id.search_txt);
        View noFile = list.findViewById(R.id.no_file);

        search.setText("zzz");
        assertEquals(View.VISIBLE, noFile.getVisibility());
        assertEquals(View.GONE, rows.getVisibility());

        // The search ignores case: "friend" matches three titles, including "Apology Letter to a
        // Friend".
        search.setText("friend");
        assertEquals(View.GONE, noFile.getVisibility());
        assertEquals(3, rows.getAdapter().getCount());
        click(rows, "Apology Letter to a Friend");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(list)).setup().get();
        assertEquals(letter(list, "Apology Letter to a Friend"), ((RichEditor) main.findViewById(R.id.editor)).getHtml());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(main.isFinishing());
        assertNull("Discard returns to the search results, not to sub_cat", next(main));

        // A single space counts as no search and brings back all 35 rows.
        search.setText(" ");
        assertEquals(35, rows.getAdapter().getCount());
    }

    @Test
    public void plainLetterOpensAnEmptyEditorAndTheGuideShowsOnce() {
        ListActivity list = openList();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.ok_btn).performClick();
        assertFalse(guide.isShowing());

        click((ListView) list.findViewById(R.id.listfront), "Plain Letter Template");
        assertNull(editorHtml(next(list)));

        int shown = ShadowDialog.getShownDialogs().size();
        // Built again from the same Intent in the same test, so the record that the guide was seen
        // is still there.
        ListActivity again = Robolectric.buildActivity(ListActivity.class, list.getIntent()).setup().get();
        assertEquals("guide not shown again", shown, ShadowDialog.getShownDialogs().size());
        again.findViewById(R.id.add_plain).performClick();
        assertNull(editorHtml(next(again)));
    }
}
