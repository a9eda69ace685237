/*
 * Builds the view for one status button of a workflow definition: a coloured text label or an
 * image, wrapped in a StatusButtonView that shares its row's width. Image buttons take their
 * bitmap from ImageCache and show a spinner while the bitmap is not cached. The wrapper gets
 * either a tap listener, or, for reverse events, a long-press listener with a confirmation dialog.
 * Either listener hands the caller's data and the definition to the callback.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvizo.v6online.R;
import app.format.AppUtils;

import app.model.ImageRef;
import app.model2.ImageStatusButtonDefinition;
import app.model2.TextStatusButtonDefinition;
import app.model2.TourEvent;
import app.workflow.WorkflowDefinition;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class StatusButtonFactory {
    /**
     * Holds the up-to-two button definitions that ContentRenderer reads; createButtonView itself
     * does not use this field.
     */
    public final WorkflowDefinition workflowDefinition;

    public StatusButtonFactory(WorkflowDefinition workflowDefinition2) {
        Intrinsics.checkNotNullParameter(workflowDefinition2, "workflowDefinition");
        this.workflowDefinition = workflowDefinition2;
    }

    /**
     * Resolves the theme's selectableItemBackground for press feedback; the TypedArray is recycled
     * in the finally block even if reading it throws.
     */
    public final Drawable getSelectableBackground(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))");
        try {
            return typedArray.getDrawable(0);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Any TourEvent other than the text and image kinds ends in IllegalStateException. The inner
     * view fills the wrapper, and the wrapper is what gets returned.
     */
    public final View createButtonView(Context context, TourEvent tourEvent, Function2<Object, ? super TourEvent, Unit> function2, Object obj) {
        View view;
        View view2;
        Context context2 = context;
        TourEvent tourEvent2 = tourEvent;
        if (tourEvent instanceof TextStatusButtonDefinition) {
            TextView textView = new TextView(context);
            // -1 is MATCH_PARENT in both directions, so the label fills the wrapper.
            textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            TextStatusButtonDefinition textStatusButtonDefinition = (TextStatusButtonDefinition) tourEvent;
            textView.setText(textStatusButtonDefinition.text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            textView.setGravity(Gravity.CENTER);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(textStatusButtonDefinition.color);
            // A rounded fill in the definition's colour is outlined by a 1 px stroke in the
            // default text colour, with the selectable background layered on top.
            gradientDrawable.setCornerRadius(3.0f);
            gradientDrawable.setStroke(1, textView.getTextColors().getDefaultColor());
            Drawable[] layers = {gradientDrawable, getSelectableBackground(context2)};
            textView.setBackground(new LayerDrawable(layers));
            view2 = textView;
        } else if (tourEvent instanceof ImageStatusButtonDefinition) {
            ImageStatusButtonDefinition imageStatusButtonDefinition = (ImageStatusButtonDefinition) tourEvent;
            // A missing image, or one that already failed, gets an empty placeholder view, so no
            // load is started for it.
            if (imageStatusButtonDefinition.imageRef != null && imageStatusButtonDefinition.imageRef.status != ImageRef.Status.FAILED) {
                ImageCache imageCache = ImageCache.instance;
                // ImageCache.instance must be set before any image button with a usable image is
                // built; otherwise this throws UninitializedPropertyAccessException.
                if (imageCache == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
                ImageRef imageRef = imageStatusButtonDefinition.imageRef;
                Intrinsics.checkNotNull(imageRef);
                // On a cache miss, loadBitmap returns null and starts a download, and a
                // ProgressBar is shown in the image's place.
                Bitmap bitmap = imageCache.loadBitmap(imageRef);
                if (bitmap != null) {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    view = imageView;
                } else {
                    view = new ProgressBar(context);
                }
            } else {
                view = new View(context2);
            }
            // 6 dp of padding on every side keeps the image, spinner or placeholder inside the
            // outline.
            int margin = AppUtils.dpToPx(6);
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            view.setPadding(margin, margin, margin, margin);
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setColor(imageStatusButtonDefinition.color);
            gradientDrawable2.setCornerRadius(3.0f);
            // A throwaway TextView supplies the default text colour, so image buttons get the same
            // outline as text buttons.
            gradientDrawable2.setStroke(1, new TextView(context).getTextColors().getDefaultColor());
            Drawable[] layers2 = {gradientDrawable2, getSelectableBackground(context2)};
            view.setBackground(new LayerDrawable(layers2));
            view2 = view;
        } else {
            throw new IllegalStateException();
        }
        int margin2 = AppUtils.dpToPx(4);
        // A width of 0 with weight 1 splits the row evenly among its buttons, so two buttons get
        // half the width each. The height is fixed at 36 dp, with 4 dp margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, AppUtils.dpToPx(36), 1.0f);
        layoutParams.setMargins(margin2, margin2, margin2, margin2);
        RelativeLayout relativeLayout = new StatusButtonView(context2, tourEvent2);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.addView(view2);
        // An empty or null event leaves the button not clickable and without any listener.
        if (!TextUtils.isEmpty(tourEvent.event)) {
            relativeLayout.setClickable(true);
            // Reverse events need a long press and a confirmation; all other events fire on a
            // single tap.
            if (tourEvent.isReverse()) {
                relativeLayout.setOnLongClickListener(new StatusButtonLongClickListener(context, function2, obj, tourEvent));
            } else {
                relativeLayout.setOnClickListener(new StatusButtonClickListener(function2, obj, tourEvent));
            }
        }
        return relativeLayout;
    }
}
