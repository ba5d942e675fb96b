/*
 * Robolectric tests for the editor MainActivity, reached the way a user gets there: frontpage,
 * ListActivity, optionally sub_cat, then the editor. Each screen is built from the intent the
 * previous one started, so the extras carry through. readyEditor marks the editor page as loaded,
 * and the tests then compare the last JavaScript the WebView evaluated after each control or
 * dialog. Other checks cover the floating menu, the first-run guides and the save prompt on back.
 */
package brinoria.offline.personal.official.letter.templates;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import brinoria.offline.personal.official.letter.templates.Action_Menu.FloatingActionMenu;
import uz.shift.colorpicker.LineColorPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /** frontpage → template card → ListActivity → a row (by its text) → sub_cat (for a category) → MainActivity. */
    private static MainActivity openEditor(String category, String letter) {
        frontpage front = Robolectric.buildActivity(frontpage.class).setup().get();
        front.findViewById(R.id.template_card).performClick();
        // next() takes the intent the front page started, so ListActivity gets the same extras a
        // real tap would pass.
        Activity screen = Robolectric.buildActivity(ListActivity.class, next(front)).setup().get();
        pick((ListView) screen.findViewById(R.id.listfront), category);
        // A null letter skips sub_cat and opens the editor straight from the category row.
        if (letter != null) {
            screen = Robolectric.buildActivity(sub_cat.class, next(screen)).setup().get();
            pick((ListView) screen.findViewById(R.id.sublist), letter);
        }
        return Robolectric.buildActivity(MainActivity.class, next(screen)).setup().get();
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static TextView row(ListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row, whose listtext holds the
        // visible label.
        return list.getAdapter().getView(i, null, list).findViewById(R.id.listtext);
    }

    private static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i).getText().toString().equals(text)) {
                // The view is null and both position and id are i, which is what the item click
                // listener receives.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing label rather than opening a wrong screen.
        throw new AssertionError("no row " + text);
    }

    /** The editor's page reports ready, so its script calls reach the WebView. */
    private static ShadowWebView readyEditor(MainActivity main) {
        RichEditor editor = main.findViewById(R.id.editor);
        ShadowWebView web = shadowOf(editor);
        web.getWebViewClient().onPageFinished(editor, "file:///android_asset/editor.html");
        return web;
    }

    private static String click(MainActivity main, int id, ShadowWebView web) {
        main.findViewById(id).performClick();
        // Returns the last script evaluated, so each control's effect can be compared as a string.
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void toolbarAndFontListReachTheEditorScript() {
        MainActivity main = openEditor("Plain Letter Template", null);
        ShadowWebView web = readyEditor(main);
        assertEquals("javascript:RE.setBold();", click(main, R.id.action_bold, web));
        assertEquals("javascript:RE.setItalic();", click(main, R.id.action_italic_out, web));
        assertEquals("javascript:RE.setHeading('2');", click(main, R.id.action_heading2, web));
        assertEquals("javascript:RE.setSubscript();", click(main, R.id.action_subscript, web));
        assertEquals("javascript:RE.setNumbers();", click(main, R.id.action_insert_numbers, web));
        assertEquals("javascript:RE.undo();", click(main, R.id.action_undo, web));
        // Full justification goes through document.execCommand directly rather than an RE helper.
        assertEquals("javascript:document.execCommand('justifyFull', false, null);", click(main, R.id.fullalign, web));

        main.findViewById(R.id.action_fontcolor).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        ListView list = fonts.findViewById(R.id.list);
        // The font dialog lists nine rows, each drawn in its own typeface; row 2 is monospace and
        // row 1 sans serif.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("monospace", row(list, 2).getText().toString());
        assertSame(Typeface.MONOSPACE, row(list, 2).getTypeface());
        assertSame(Typeface.SANS_SERIF, row(list, 1).getTypeface());
        // Picking a row sends fontName and closes the dialog.
        list.performItemClick(null, 2, 2);
        assertEquals("javascript:document.execCommand('fontName', false, 'monospace');", web.getLastEvaluatedJavascript());
        assertFalse(fonts.isShowing());
        main.findViewById(R.id.action_fontcolor).performClick();
        list.performItemClick(null, 0, 0);
        // Row 0 sends a font stack with a serif fallback instead of one family name.
        assertEquals("javascript:document.execCommand('fontName', false, 'Calibri, serif');", web.getLastEvaluatedJavascript());

        ((MainActivity.WebAppInterface) web.getJavascriptInterface("Android")).showToast("Dear Sir");
        assertEquals("Dear Sir", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sizeAndColourDialogsApplyToTheEditor() {
        MainActivity main = openEditor("Plain Letter Template", null);
        ShadowWebView web = readyEditor(main);

        main.findViewById(R.id.fontsizee).performClick();
        Dialog size = ShadowDialog.getLatestDialog();
        ((SeekBar) size.findViewById(R.id.seek)).setProgress(3);
        assertEquals("11", ((TextView) size.findViewById(R.id.seeksize)).getText().toString());
        assertEquals(11, new SharedPreference().getInt(main, "linespace"));
        size.findViewById(R.id.size_ok).performClick();
        // OK sends size 5 for progress 3.
        assertEquals("javascript:RE.setFontSize('5');", web.getLastEvaluatedJavascript());
        assertFalse(size.isShowing());

        main.findViewById(R.id.action_font).performClick();
        Dialog colour = ShadowDialog.getLatestDialog();
        LineColorPicker picker = colour.findViewById(R.id.color_picker_accent);
        // The picker needs a laid-out size before a touch position can map to a swatch.
        picker.layout(0, 0, 130, 60);
        long t = SystemClock.uptimeMillis();
        // A touch down at x 35 in a 130 px wide picker is expected to choose md_blue_500, and the
        // title's background shows that choice.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 35, 30, 0));
        int blue = RuntimeEnvironment.getApplication().getResources().getColor(R.color.md_blue_500);
        assertEquals(blue, picker.getColor());
        TextView title = colour.findViewById(R.id.cp_accent_title);
        assertEquals(blue, ((ColorDrawable) title.getBackground()).getColor());
        colour.findViewById(R.id.ok).performClick();
        // Masking with 0xFFFFFF drops the alpha byte, so a colour 0xFF123456 is sent as #123456.
        assertEquals(String.format("javascript:RE.setTextColor('#%06X');", blue & 0xFFFFFF),
                web.getLastEvaluatedJavascript());
        assertFalse(colour.isShowing());
    }

    @Test
    public void fabMenuOpensAndClosesItsButtons() {
        MainActivity main = openEditor("Plain Letter Template", null);
        FloatingActionMenu menu = main.findViewById(R.id.FloatingActionMenu1);
        View notes = main.findViewById(R.id.subFloatingMenu4);
        Button toggle = null;
        // The toggle is taken as the menu's Button child, the last one found if there are several.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof Button) {
                toggle = (Button) menu.getChildAt(i);
            }
        }
        assertFalse(menu.isOpened());
        // The notes sub-button stays GONE while the menu is closed.
        assertEquals(View.GONE, notes.getVisibility());
        toggle.performClick();
        assertTrue(menu.isOpened());
        assertEquals(View.VISIBLE, notes.getVisibility());
        toggle.performClick();
        assertFalse(menu.isOpened());
        assertEquals(View.GONE, notes.getVisibility());

        toggle.performClick();
        notes.performClick();
        // Tapping a sub-button opens NotesActivity and also closes the menu.
        assertEquals(NotesActivity.class.getName(), next(main).getComponent().getClassName());
        assertFalse(menu.isOpened());
    }

    @Test
    public void guidesShowOnTheFirstStartOnly() {
        MainActivity main = openEditor("Plain Letter Template", null);
        // The three guides appear in this order on the editor's first start.
        String[] steps = {"Use the buttons at the top", "Tap the menu button", "Swipe the toolbar"};
        for (String step : steps) {
            Dialog guide = ShadowDialog.getLatestDialog();
            assertTrue(guide.isShowing());
            assertTrue(step, text(guide.getWindow().getDecorView()).contains(step));
            guide.findViewById(R.id.ok_btn).performClick();
            // Idling lets the dismissal finish and the next guide appear.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(guide.isShowing());
        }
        // guide_window is set to 1 once all guides are dismissed, and a later start with the same
        // intent shows no new dialog.
        assertEquals(1, new SharedPreference().getInt(main, "guide_window"));

        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private static String text(View view) {
        // Depth-first concatenation of every TextView's text under the view; a non-TextView starts
        // with an empty string.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void backWithContentAsksToSaveFirst() {
        MainActivity plain = openEditor("Plain Letter Template", null);
        plain.onBackPressed();
        // An empty plain letter closes on back without asking and starts nothing.
        assertTrue("an empty plain letter just closes", plain.isFinishing());
        assertNull(next(plain));

        // A letter picked through sub_cat opens with content, so back shows the saveback dialog.
        MainActivity main = openEditor("Thanks Letter", "Thank You Letter After Interview");
        main.onBackPressed();
        Dialog saveback = ShadowDialog.getLatestDialog();
        assertTrue(saveback.isShowing());
        assertNotNull(saveback.findViewById(R.id.save));
        saveback.findViewById(R.id.cancel).performClick();
        assertTrue(main.isFinishing());
        // Cancel finishes the editor and returns to sub_cat.
        assertEquals(sub_cat.class.getName(), next(main).getComponent().getClassName());

        // With storage permission granted, Save is expected to go on to the choice dialog that
        // holds card_save.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = openEditor("Thanks Letter", "Thank You Letter After Interview");
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the save choice shows", ShadowDialog.getLatestDialog().findViewById(R.id.card_save));
    }
}
