/*
 * Turns the page shown in a WebView into a PDF file and opens it in an outside viewer. onCreate
 * binds the WebView and reads the saved "poss" index. createPdfFile derives pdfName from
 * MainActivity2.fileList, has createEmptyFile make the target file, and hands the WebView's print
 * adapter to PdfWriter. The write callback reports the outcome by toast and, on success, passes a
 * path to openPdfIntent.
 */
package brinoria.offline.personal.official.letter.templates;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.print.PrintDocumentAdapter;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import brinoria.offline.personal.official.letter.templates.main.PdfWriter;
import brinoria.offline.personal.official.letter.templates.util.FileUtils;

public class openwebview extends AppCompatActivity {

    WebView openweb;
    int poss;
    private Handler handler = new Handler();
    File dir;
    SharedPreference sp = new SharedPreference();
    /**
     * Shared by createPdfFile, createEmptyFile and the success callback, so it must be set before
     * createEmptyFile runs; it stays null until the first export.
     */
    private String pdfName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openwebview);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        openweb = findViewById(R.id.openweb);
        init();
        // The "poss" preference indexes MainActivity2.fileList, which names the PDF written and
        // opened after a successful write.
        poss=sp.getInt(getApplicationContext(),"poss");
    }

    public void createPdfFile(){
        toggleLoadingBar(true);

        try {
            // The export takes the name of the fileList entry at poss, without its ".pdf". An
            // IOException here or a failure building the adapter lands in the catch below, which
            // shows the failure toast.
            pdfName = MainActivity2.fileList.get(poss).getName().replace(".pdf", "");
            File file = createEmptyFile();

            // The adapter renders whatever content the WebView currently holds.
            PrintDocumentAdapter adapter = openweb.createPrintDocumentAdapter();

            new PdfWriter(getApplicationContext(), adapter, file).write(new
                    PdfWriter.PdfWriterCallback() {
                @Override
                public void onWriteFinished() {
                    openwebview.this.handler.postDelayed(new Runnable() {
                        public void run() {
                        }
                    }, 500);
                    Toast.makeText(getApplicationContext(), "Pdf Created Successfully", Toast.LENGTH_SHORT).show();
                    // The viewer opens the file just written, BrinoriaTemplates/pdfName.pdf.
                    openPdfIntent(Environment.getExternalStorageDirectory() + "/BrinoriaTemplates/" + pdfName + ".pdf");
                    System.out.println("val==" + Environment.getExternalStorageDirectory() + "/BrinoriaTemplates/" + pdfName + ".pdf");
                }

                @Override
                public void onWriteFailed() {
                    openwebview.this.handler.postDelayed(new Runnable() {
                        public void run() {
                        }
                    }, 500);
                    Toast.makeText(getApplicationContext(), "Failed to Create Pdf File, Make sure the Application has necessary Permissions",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("e==" + e);
            Toast.makeText(getApplicationContext(), "Failed to Create Pdf File, Make sure the Application has necessary Permissions",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing at all when no file exists at path, with no toast.
     */
    public void openPdfIntent(String path) {
        File file = new File(path);
        if (file.exists()) {
            Uri pdfUri = Uri.fromFile(file);
            final Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(pdfUri, "application/pdf");
            // setFlags replaces any flags already on the intent, leaving only
            // FLAG_ACTIVITY_CLEAR_TOP.
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                // With no app registered for application/pdf, the catch shows a toast instead of
                // letting the exception end the activity.
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        "No Application available to view PDF",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Example: a fileList entry named "Leave.pdf" gives pdfName "Leave" and the file Leave.pdf in
     * the directory from FileUtils; replace drops every ".pdf", so "a.pdf.pdf" also becomes a.pdf.
     */
    private File createEmptyFile() throws IOException {
        final String fileName = pdfName + ".pdf";

        File baseDirectory = FileUtils.getExternalBreezyDirectory();
        File fileToWrite = new File(baseDirectory, fileName);
        // createNewFile returns false for an existing file, which is then returned unchanged; a
        // failure to create it throws IOException into createPdfFile's catch.
        fileToWrite.createNewFile();
        return fileToWrite;
    }

    private void init() {
        // The same BrinoriaTemplates folder under external storage that the success callback opens
        // from.
        dir = new File(Environment.getExternalStorageDirectory() + "" +
                "/BrinoriaTemplates/");
    }

    private void toggleLoadingBar(boolean visible) {
    }




}
