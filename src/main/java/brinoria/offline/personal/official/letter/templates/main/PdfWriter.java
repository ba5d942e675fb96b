/*
 * Turns a PrintDocumentAdapter's output into a PDF file by acting as the print framework itself.
 * write starts the adapter and asks for a layout on A4 at 600 dpi with no margins. A finished
 * layout leads to writePages, which opens the file and asks for all pages. Every outcome at either
 * step, whether success, failure or cancel, ends in finish, so onFinish pairs with onStart and the
 * caller gets exactly one of its two callbacks.
 */
package brinoria.offline.personal.official.letter.templates.main;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.IOException;

/**
 * Prints a PrintDocumentAdapter (e.g. a WebView's) into a PDF file on A4, without the system
 * print dialog.
 */
public class PdfWriter {
    private final PrintDocumentAdapter adapter;
    private final File file;

    public interface PdfWriterCallback {
        void onWriteFinished();

        void onWriteFailed();
    }

    public PdfWriter(Context context, PrintDocumentAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }

    public void write(final PdfWriterCallback callback) {
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        adapter.onStart();
        // Passing no earlier attributes makes this a first layout; the changed flag in the result
        // is not used, and writing always follows.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                writePages(callback);
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                finish(null, callback, false);
            }

            @Override
            public void onLayoutCancelled() {
                finish(null, callback, false);
            }
        }, null);
    }

    private void writePages(final PdfWriterCallback callback) {
        final ParcelFileDescriptor descriptor;
        try {
            // Truncating makes a second run on the same file replace the old PDF rather than leave
            // stale bytes past its new end.
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        } catch (IOException e) {
            finish(null, callback, false);
            return;
        }
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                // Success needs at least one written page range; an empty array counts as failure.
                finish(descriptor, callback, pages.length > 0);
            }

            @Override
            public void onWriteFailed(CharSequence error) {
                finish(descriptor, callback, false);
            }

            @Override
            public void onWriteCancelled() {
                finish(descriptor, callback, false);
            }
        });
    }

    private void finish(ParcelFileDescriptor descriptor, PdfWriterCallback callback, boolean written) {
        try {
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException e) {
            // A failed close may leave the file incomplete, so it turns a successful write into a
            // failure.
            written = false;
        }
        adapter.onFinish();
        if (written) {
            callback.onWriteFinished();
        } else {
            callback.onWriteFailed();
        }
    }
}
