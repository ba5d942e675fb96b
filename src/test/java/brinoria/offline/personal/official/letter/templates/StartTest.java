/*
 * Drives the start screen, frontpage, through two launches under Robolectric, which share
 * preferences and databases within one test. The first launch shows a privacy dialog, and agreeing
 * to it sets the "install" flag and leaves the bundled letter database readable. A row is then
 * written into noti_cal, and the second launch skips the dialog and shows that row as a badge
 * count of 1.
 */
package brinoria.offline.personal.official.letter.templates;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsPrivacyUntilAgreedBuildsLetterDatabaseAndCountsUnread() {
        frontpage activity = Robolectric.buildActivity(frontpage.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btnok).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(new SharedPreference().getBoolean(activity, "install"));

        SQLiteDatabase letters = new DataBaseHelper(activity).getReadableDatabase();
        // 34 distinct categories; TemplatesTest expects 35 list rows, because Plain Letter
        // Template is added after them.
        assertEquals(34, letters.rawQuery("select distinct Category from lettertemp", null).getCount());

        TextView badge = activity.findViewById(R.id.notifi_count);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        SQLiteDatabase db = activity.openOrCreateDatabase("myDB", 0, null);
        // The row is written after the first launch has already set its badge, so only the second
        // launch can count it.
        db.execSQL("insert into noti_cal (title, message, date, time, isclose, bm) values ('t', 'm', '01-01-2026', '10:00', 0, 'b')");

        ActivityController<frontpage> again = Robolectric.buildActivity(frontpage.class).setup();
        // getShownDialogs counts every dialog shown in this test, so 1 means only the first
        // launch's privacy dialog ever appeared.
        assertEquals("privacy is not asked again", 1, ShadowDialog.getShownDialogs().size());
        TextView badge2 = again.get().findViewById(R.id.notifi_count);
        assertEquals(View.VISIBLE, badge2.getVisibility());
        assertEquals("1", badge2.getText().toString());
        TextView version = again.get().navigationView.getHeaderView(0).findViewById(R.id.version_name);
        assertEquals("V.name:1.0", version.getText().toString());
    }
}
