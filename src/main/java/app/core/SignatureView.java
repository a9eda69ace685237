package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finished strokes are baked into the offscreen bitmap; the stroke in progress stays in path until
 * the finger lifts.
 */
public final class SignatureView extends View {
    public final Path path;
    public final Paint bitmapPaint;
    public final Paint strokePaint;

    public Canvas canvas;
    public Bitmap bitmap;

    public float lastX;
    public float lastY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.path.reset();
                this.path.moveTo(x, y);

                this.lastX = x;
                this.lastY = y;

                break;

            case MotionEvent.ACTION_MOVE:
                final float dx = Math.abs(x - this.lastX);
                final float dy = Math.abs(y - this.lastY);

                // Moves under 4 pixels on both axes are ignored to limit jitter, and lastX and
                // lastY stay at the last drawn point.
                if (dx >= 4 || dy >= 4) {
                    // Curves to the midpoint with the previous point as control, e.g. last (0,0)
                    // and now (10,4) end the segment at (5,2).
                    this.path.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2, (y + this.lastY) / 2);
                    this.lastX = x;
                    this.lastY = y;
                }

                break;

            case MotionEvent.ACTION_UP:
                // Finishes the path at the last accepted point, commits it to the bitmap, then
                // clears it so onDraw does not draw it twice.
                this.path.lineTo(this.lastX, this.lastY);

                this.canvas.drawPath(this.path, this.strokePaint);

                this.path.reset();

                break;

            default:
                // Other actions return without invalidating.
                return true;
        }

        this.invalidate();

        return true;
    }

    public SignatureView(final Context context) {
        super(context);

        this.path = new Path();
        this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setColor(0xFF000000);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeWidth(3);
    }

    /**
     * Renders the whole view, bitmap plus any path in progress, into a new bitmap at the current
     * view size.
     */
    public final Bitmap getBitmap() {
        final Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        this.draw(canvas);

        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.bitmap, 0, 0, this.bitmapPaint);
        canvas.drawPath(this.path, this.strokePaint);
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        // A resize replaces the bitmap with a blank one, so earlier strokes are lost.
        this.bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);
    }
}
