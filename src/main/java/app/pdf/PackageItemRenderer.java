package app.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.model.OrderSummary;
import app.model.Product;

import b.d.b.e_2;
import b.d.b.g0;
import b.d.b.h0;
import b.d.b.n;
import b.d.b.q;
import b.d.b.u;
import b.d.b.v;
import b.d.b.w;
import b.d.b.w0.c2;
import b.d.b.w0.g2;
import b.d.b.w0.j3;
import b.d.b.w0.s3.d_2;
import b.d.b.w0.s3.f;

import com.renvizo.v6online.R;

import d.g.b.i;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a spacer and one header row of icons at construction; each bindPackageItem call appends
 * one data row under it.
 */
public final class PackageItemRenderer extends PackageItemsPdf {
    public final Context context2;

    public PackageItemRenderer(Context context) {
        super(context);
        i.d(context, "context");
        // Must be set before the loadIcon calls below, which read context2.
        this.context2 = context;

        g0 spacer = new g0(" ");
        spacer.t = 100.0f;
        document.b(spacer);

        // Six entries follow, matching the 6 passed here: a blank, four icons, a blank.
        // bindPackageItem adds its six in the same column order.
        g2 table = new g2(6);
        c2 leftCell = new c2();
        leftCell.p = 0;
        table.a(leftCell);
        table.a(loadIcon(R.drawable.ic_package_item_edit_load));
        table.a(loadIcon(R.drawable.ic_package_item_edit_load_damaged));
        table.a(loadIcon(R.drawable.ic_package_item_edit_unload));
        table.a(loadIcon(R.drawable.ic_package_item_edit_unload_damaged));
        c2 rightCell = new c2();
        rightCell.p = 0;
        table.a(rightCell);
        document.b(table);
    }

    /**
     * Cell for one count in a data row. It is styled like the difference cell but without the
     * sign-dependent third argument.
     */
    public final c2 createNumberCell(int i) {
        n font = new n(6, 13.0f, -1, null);
        c2 cell = new c2(new h0(Float.NaN, String.valueOf(i), font));
        cell.w_2 = new e_2(255, 255, 255);
        cell.o = new e_2(242, 242, 242);
        cell.B.g = 1;
        cell.I(8.0f);
        return cell;
    }

    /**
     * Renders a drawable into the PDF via a byte round trip: decode it, compress to PNG, then pick
     * a reader by the leading bytes of that output. An IOException is rethrown unchecked, so
     * neither this method nor the constructor declares it.
     */
    public final c2 loadIcon(int resId) {
        try {
            Bitmap bitmapDecodeResource = BitmapFactory.decodeResource(this.context2.getResources(), resId);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmapDecodeResource.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            // Detect the image format from its leading bytes
            int byte0;
            int byte1;
            int byte2;
            int byte3;
            // read() returns -1 past the end, so data shorter than four bytes matches no branch
            // and ends in the IOException below.
            InputStream header = new ByteArrayInputStream(byteArray);
            try {
                byte0 = header.read();
                byte1 = header.read();
                byte2 = header.read();
                byte3 = header.read();
            } finally {
                header.close();
            }
            q image;
            if (byte0 == 71 && byte1 == 73 && byte2 == 70) {
                // Only the first entry of y is used.
                image = new d_2(byteArray).y.get(0).a;
            } else if (byte0 == 255 && byte1 == 216) {
                image = new w(byteArray);
            } else if (byte0 == 0 && byte1 == 0 && byte2 == 0 && byte3 == 12) {
                image = new v(byteArray);
            } else if (byte0 == 255 && byte1 == 79 && byte2 == 255 && byte3 == 81) {
                image = new v(byteArray);
            } else if (byte0 == f.a[0] && byte1 == f.a[1] && byte2 == f.a[2] && byte3 == f.a[3]) {
                image = f.d(new ByteArrayInputStream(byteArray));
                // Keeps the raw bytes on the image; the two branches below set h0 only if the
                // reader left it null.
                image.h0 = byteArray;
            } else if (byte0 == 215 && byte1 == 205) {
                image = new u(byteArray);
            } else if (byte0 == 66 && byte1 == 77) {
                image = b.d.b.w0.s3.b_2.e(new ByteArrayInputStream(byteArray), false, 0);
                image.h0 = byteArray;
            } else if (byte0 == 77 && byte1 == 77 && byte2 == 0 && byte3 == 42
                    || byte0 == 73 && byte1 == 73 && byte2 == 42 && byte3 == 0) {
                j3 source = null;
                try {
                    source = new j3(new b.d.b.u0.a_2(byteArray));
                    image = b.c.a.c.a_2.x(source, false, 1, false);
                    if (image.h0 == null) {
                        image.h0 = byteArray;
                    }
                } finally {
                    // Closed in finally so the source is released even when reading fails; it
                    // stays null if its constructor threw.
                    if (source != null) {
                        source.a();
                    }
                }
            } else if (byte0 == 151 && byte1 == 74 && byte2 == 66 && byte3 == 50) {
                // This signature is eight bytes. The first four matched above; bytes 4 to 7 are
                // checked here.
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
                    j3 source = new j3(new b.d.b.u0.a_2(byteArray));
                    try {
                        image = b.c.a.c.a_2.v(source, 1);
                        if (image.h0 == null) {
                            image.h0 = byteArray;
                        }
                    } finally {
                        source.a();
                    }
                } else {
                    throw new IOException(b.d.b.s0.a_2.b("the.byte.array.is.not.a.recognized.imageformat"));
                }
            } else {
                throw new IOException(b.d.b.s0.a_2.b("the.byte.array.is.not.a.recognized.imageformat"));
            }

            i.c(image, "getInstance(stream.toByteArray())");
            // Every icon goes through this same call with 60 and 30, whatever its source size.
            image.N(60.0f, 30.0f);
            c2 cell = new c2(image, false);
            cell.p = 0;
            cell.B.g = 1;
            cell.I(5.0f);
            return cell;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Appends one row: product matchcode, the four counts in header order, then totalDifference().
     */
    public final void bindPackageItem(OrderSummary orderSummary) {
        i.d(orderSummary, "packageItem");

        g2 table = new g2(6);
        Product product = orderSummary.product;
        // A null product yields null text in the name cell.
        c2 nameCell = new c2(new h0(Float.NaN, product == null ? null : product.matchcode, new n(6, 13.0f, -1, null)));
        nameCell.w_2 = new e_2(255, 255, 255);
        // The name cell uses 230 here; the number cells use 242.
        nameCell.o = new e_2(230, 230, 230);
        nameCell.B.g = 1;
        nameCell.I(8.0f);
        table.a(nameCell);
        table.a(createNumberCell(orderSummary.firstTotal));
        table.a(createNumberCell(orderSummary.firstDone));
        table.a(createNumberCell(orderSummary.secondTotal));
        table.a(createNumberCell(orderSummary.secondDone));
        int iTotalDifference = orderSummary.totalDifference();
        // The third argument depends on the sign of the difference: one value for positive, one
        // for negative, another for zero.
        c2 differenceCell = new c2(new h0(Float.NaN, String.valueOf(iTotalDifference), new n(6, 13.0f, 1, iTotalDifference > 0 ? new e_2(8, 138, 8) : iTotalDifference < 0 ? new e_2(138, 8, 8) : new e_2(8, 75, 138))));
        differenceCell.w_2 = new e_2(255, 255, 255);
        differenceCell.o = new e_2(242, 242, 242);
        differenceCell.B.g = 1;
        differenceCell.I(8.0f);
        table.a(differenceCell);
        document.b(table);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception escapes
        // undeclared. This never returns; the return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
