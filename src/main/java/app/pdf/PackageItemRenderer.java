/*
 * Builds a PDF table of package item counts. The constructor adds a spacer and a six-column header
 * row of four icons between two empty borderless cells. Each bindPackageItem call then appends one
 * six-column row with the product name, four counts and their difference. The icon columns sit
 * over the four count columns, so the header order and the row order must change together. Icons
 * come from drawables through loadIcon, which turns each into a PNG byte array and reads it back
 * with an iText image reader.
 */
package app.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.model.OrderSummary;
import app.model.Unit;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.ImgWMF;
import com.itextpdf.text.Jpeg;
import com.itextpdf.text.Jpeg2000;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.error_messages.MessageLocalization;
import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;
import com.itextpdf.text.pdf.codec.BmpImage;
import com.itextpdf.text.pdf.codec.GifImage;
import com.itextpdf.text.pdf.codec.JBIG2Image;
import com.itextpdf.text.pdf.codec.PngImage;
import com.itextpdf.text.pdf.codec.TiffImage;

import com.renvizo.v6online.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PackageItemRenderer extends PackageItemsPdf {
    public final Context context2;

    public PackageItemRenderer(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // This must be set before the loadIcon calls below, which read resources through this
        // field.
        this.context2 = context;

        Paragraph spacer = new Paragraph(" ");
        // Leaves 100 points of space below a blank line, before the header row.
        spacer.setSpacingAfter(100.0f);
        try {
            document.add(spacer);
        } catch (DocumentException e) {
            throw sneakyThrow(e);
        }

        // Six columns to match bindPackageItem: the two outer cells stay empty and borderless, and
        // the four icons sit over firstTotal, firstDone, secondTotal and secondDone.
        PdfPTable table = new PdfPTable(6);
        PdfPCell leftCell = new PdfPCell();
        leftCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(leftCell);
        table.addCell(loadIcon(R.drawable.ic_package_item_edit_load));
        table.addCell(loadIcon(R.drawable.ic_package_item_edit_load_damaged));
        table.addCell(loadIcon(R.drawable.ic_package_item_edit_unload));
        table.addCell(loadIcon(R.drawable.ic_package_item_edit_unload_damaged));
        PdfPCell rightCell = new PdfPCell();
        rightCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(rightCell);
        try {
            document.add(table);
        } catch (DocumentException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A grey, centred count cell with white borders. For example, 12 is printed as the text 12 in
     * 13-point type.
     */
    public final PdfPCell createNumberCell(int i) {
        Font font = new Font(Font.FontFamily.UNDEFINED, 13.0f, Font.UNDEFINED, null);
        PdfPCell cell = new PdfPCell(new Phrase(Float.NaN, String.valueOf(i), font));
        cell.setBorderColor(new BaseColor(255, 255, 255));
        cell.setBackgroundColor(new BaseColor(242, 242, 242));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(8.0f);
        return cell;
    }

    /**
     * Renders a drawable into the PDF via a byte round trip: decode it, compress to PNG, then pick
     * a reader by the leading bytes of that output. An IOException or BadElementException is
     * rethrown unchecked, so neither this method nor the constructor declares it.
     */
    public final PdfPCell loadIcon(int resId) {
        try {
            // A resource that cannot be decoded yields null, and the compress call below then
            // throws.
            Bitmap bitmapDecodeResource = BitmapFactory.decodeResource(this.context2.getResources(), resId);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG ignores the quality value, so 100 has no effect on the output bytes.
            bitmapDecodeResource.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            // Detect the image format from its leading bytes
            int byte0;
            int byte1;
            int byte2;
            int byte3;
            // Reading through a separate stream leaves byteArray whole for the chosen reader. A
            // read past the end returns -1, so an array shorter than four bytes matches no branch
            // and ends in the IOException.
            InputStream header = new ByteArrayInputStream(byteArray);
            try {
                byte0 = header.read();
                byte1 = header.read();
                byte2 = header.read();
                byte3 = header.read();
            } finally {
                header.close();
            }
            Image image;
            // Each branch compares the leading bytes, read as unsigned values from 0 to 255, with
            // one reader's signature. For the PNG produced above, the first four bytes equal
            // PngImage.PNGID, so the PNG branch reads it.
            if (byte0 == 71 && byte1 == 73 && byte2 == 70) {
                // Only the first frame is used.
                image = new GifImage(byteArray).getImage(1);
            } else if (byte0 == 255 && byte1 == 216) {
                image = new Jpeg(byteArray);
            } else if (byte0 == 0 && byte1 == 0 && byte2 == 0 && byte3 == 12) {
                image = new Jpeg2000(byteArray);
            } else if (byte0 == 255 && byte1 == 79 && byte2 == 255 && byte3 == 81) {
                image = new Jpeg2000(byteArray);
            } else if (byte0 == PngImage.PNGID[0] && byte1 == PngImage.PNGID[1] && byte2 == PngImage.PNGID[2] && byte3 == PngImage.PNGID[3]) {
                image = PngImage.getImage(new ByteArrayInputStream(byteArray));
                // Keeps the raw bytes on the image; the two branches below set originalData only
                // if the reader left it null.
                image.setOriginalData(byteArray);
            } else if (byte0 == 215 && byte1 == 205) {
                image = new ImgWMF(byteArray);
            } else if (byte0 == 66 && byte1 == 77) {
                image = BmpImage.getImage(new ByteArrayInputStream(byteArray), false, 0);
                image.setOriginalData(byteArray);
            } else if (byte0 == 77 && byte1 == 77 && byte2 == 0 && byte3 == 42
                    || byte0 == 73 && byte1 == 73 && byte2 == 42 && byte3 == 0) {
                RandomAccessFileOrArray source = null;
                try {
                    source = new RandomAccessFileOrArray(new RandomAccessSourceFactory().createSource(byteArray));
                    image = TiffImage.getTiffImage(source, false, 1, false);
                    if (image.getOriginalData() == null) {
                        image.setOriginalData(byteArray);
                    }
                } finally {
                    if (source != null) {
                        source.close();
                    }
                }
            } else if (byte0 == 151 && byte1 == 74 && byte2 == 66 && byte3 == 50) {
                int byte4;
                int byte5;
                int byte6;
                int byte7;
                InputStream signature = new ByteArrayInputStream(byteArray);
                try {
                    // Skips the four bytes already compared.
                    signature.skip(4L);
                    byte4 = signature.read();
                    byte5 = signature.read();
                    byte6 = signature.read();
                    byte7 = signature.read();
                } finally {
                    signature.close();
                }
                if (byte4 == 13 && byte5 == 10 && byte6 == 26 && byte7 == 10) {
                    RandomAccessFileOrArray source = new RandomAccessFileOrArray(new RandomAccessSourceFactory().createSource(byteArray));
                    try {
                        image = JBIG2Image.getJbig2Image(source, 1);
                        if (image.getOriginalData() == null) {
                            image.setOriginalData(byteArray);
                        }
                    } finally {
                        source.close();
                    }
                } else {
                    throw new IOException(MessageLocalization.getComposedMessage("the.byte.array.is.not.a.recognized.imageformat"));
                }
            } else {
                throw new IOException(MessageLocalization.getComposedMessage("the.byte.array.is.not.a.recognized.imageformat"));
            }

            // Every branch either assigns image or throws, so this only guards against a reader
            // returning null.
            Intrinsics.checkNotNullExpressionValue(image, "getInstance(stream.toByteArray())");
            // Keeps the aspect ratio within 60 by 30 points and also enlarges small icons. For
            // example, 96 by 48 becomes 60 by 30, and 24 by 24 becomes 30 by 30.
            image.scaleToFit(60.0f, 30.0f);
            // false keeps the scaled size instead of stretching the image to the cell width.
            PdfPCell cell = new PdfPCell(image, false);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(5.0f);
            return cell;
        } catch (IOException | BadElementException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Call once per item after construction, so the rows follow the icon header.
     */
    public final void bindPackageItem(OrderSummary orderSummary) {
        Intrinsics.checkNotNullParameter(orderSummary, "packageItem");

        PdfPTable table = new PdfPTable(6);
        Unit product = orderSummary.product;
        // A missing product leaves the name cell empty. This cell is a shade darker than the count
        // cells.
        PdfPCell nameCell = new PdfPCell(new Phrase(Float.NaN, product == null ? null : product.matchcode, new Font(Font.FontFamily.UNDEFINED, 13.0f, Font.UNDEFINED, null)));
        nameCell.setBorderColor(new BaseColor(255, 255, 255));
        nameCell.setBackgroundColor(new BaseColor(230, 230, 230));
        nameCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        nameCell.setPadding(8.0f);
        table.addCell(nameCell);
        // The four counts fill columns two to five, in the same order as the icons in the header
        // row.
        table.addCell(createNumberCell(orderSummary.firstTotal));
        table.addCell(createNumberCell(orderSummary.firstDone));
        table.addCell(createNumberCell(orderSummary.secondTotal));
        table.addCell(createNumberCell(orderSummary.secondDone));
        int iTotalDifference = orderSummary.totalDifference();
        // The bold colour shows the sign. For example, 3 is green, -2 is red and 0 is blue.
        PdfPCell differenceCell = new PdfPCell(new Phrase(Float.NaN, String.valueOf(iTotalDifference), new Font(Font.FontFamily.UNDEFINED, 13.0f, Font.BOLD, iTotalDifference > 0 ? new BaseColor(8, 138, 8) : iTotalDifference < 0 ? new BaseColor(138, 8, 8) : new BaseColor(8, 75, 138))));
        differenceCell.setBorderColor(new BaseColor(255, 255, 255));
        differenceCell.setBackgroundColor(new BaseColor(242, 242, 242));
        differenceCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        differenceCell.setPadding(8.0f);
        table.addCell(differenceCell);
        try {
            // Each row is a separate one-row table, added straight to the document.
            document.add(table);
        } catch (DocumentException e) {
            throw sneakyThrow(e);
        }
    }
}
