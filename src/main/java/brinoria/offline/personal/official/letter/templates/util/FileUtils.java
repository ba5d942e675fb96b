/*
 * Returns the app's PDF folder on external storage and throws IOException when that path is not a
 * directory and mkdirs fails, as when a plain file of that name exists.
 */
package brinoria.offline.personal.official.letter.templates.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * The folder the app saves its PDFs in, external storage's BrinoriaTemplates, made if absent.
     */
    public static File getExternalBreezyDirectory() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "BrinoriaTemplates");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }
}
