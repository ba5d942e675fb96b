/*
 * Keeps the letter database, whose file is built by createDataBase from a SQL script in the assets
 * and then opened through SQLiteOpenHelper. createDataBase must run before the first openDataBase.
 * Opening first makes an empty file, and createDataBase then finds that file and skips the build.
 */
package brinoria.offline.personal.official.letter.templates;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The letter database "letterdb" (table lettertemp), built once from the SQL shipped in assets.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "letterdb";
    private static final String DB_ASSET = "letterdb.sql";
    private final Context myContext;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        myContext = context;
    }

    /**
     * Builds the database from the asset when the file does not exist yet; a failed build leaves
     * no file behind.
     */
    public void createDataBase() throws IOException {
        File file = myContext.getDatabasePath(DB_NAME);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        // Opened directly rather than through the helper so the script runs on a fresh file.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(myContext.getAssets().open(DB_ASSET), "UTF-8"));
            db.beginTransaction();
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    // Each non-blank line is run as one statement, so every statement in the
                    // script must fit on a single line; lines beginning with "--" are skipped.
                    if (line.trim().length() > 0 && !line.startsWith("--")) {
                        db.execSQL(line);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                // A failing line never reaches setTransactionSuccessful, so this rolls back every
                // statement already run.
                db.endTransaction();
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            db.close();
            // Deleting the half-built file lets the next call try the build again instead of
            // returning early.
            SQLiteDatabase.deleteDatabase(file);
            throw e;
        }
        db.close();
    }

    public SQLiteDatabase openDataBase() {
        return getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
