/*
 * Creates a PDF in the cache directory with iText. The constructor ties a Document to a PdfWriter
 * on the output file and opens it at once. Subclasses add their content, addFile appends an image
 * such as a signature, and close writes the file out. The file name is fixed, so each new instance
 * overwrites the previous PDF. Checked library exceptions are rethrown unchecked through
 * sneakyThrow.
 */
package app.pdf;

import android.content.Context;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A PDF in the cache directory, open for subclasses to add to from construction on. Closing it
 * finishes the file.
 */
public class PackageItemsPdf implements Closeable {
    public final File outputFile;
    public final Document document;

    public PackageItemsPdf(Context context) {
        // The cache directory is shared through the FileProvider's cache-path.
        this.outputFile = new File(context.getCacheDir(), "packageitems.pdf");
        this.document = new Document();
        try {
            // The writer is attached before document.open(), so everything added afterwards goes
            // to outputFile.
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
        } catch (IOException | DocumentException e) {
            throw sneakyThrow(e);
        }
        document.open();
    }

    /**
     * Adds the image in the given file (the signature) under the rows, scaled to fit between the
     * page margins.
     */
    public final void addFile(File file) {
        try {
            Image image = Image.getInstance(file.getAbsolutePath());
            // The box is the page's content area. With the default A4 page of 595 by 842 points
            // and 36-point margins it is 523 by 770. scaleToFit keeps the image's aspect ratio.
            image.scaleToFit(document.right() - document.left(), document.top() - document.bottom());
            document.add(image);
        } catch (IOException | DocumentException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes the rest of the PDF and closes the file.
     */
    @Override
    public void close() {
        // Closeable lets try-with-resources call this; until it runs, the file on disk is not a
        // finished PDF.
        document.close();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    protected static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception escapes
        // undeclared. This never returns; the return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
