/*
 * Builds a GridLayout from a list of Quantity items, where every item fills three columns of
 * cells. An item may first get a spacer sized by its value. It then gets either rows of workflow
 * status buttons for the two state placeholder labels, or a description cell plus a fixed-width
 * blank, or a blank spanning two columns. Last comes a code cell of HTML text, or a zero-size
 * blank. Links in code cells are rewritten to UrlClickSpan so that every click goes through one
 * handler, which opens the dialer or a viewer through the stored context.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvizo.v6online.R;

import app.format.UrlClickSpan;
import app.model.Quantity;
import app.model2.TourEvent;
import app.workflow.WorkflowDefinition;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.List;

public final class ContentRenderer {
    /**
     * Linkify mask applied to code cells before their text is set; 0 adds no automatic links and
     * leaves only the anchors from the HTML.
     */
    public int autoLinkMask;
    public final Context context;
    /**
     * When true, code cells get LinkMovementMethod so that their link spans respond to taps.
     */
    public boolean linkMovementEnabled;

    /**
     * Status button data for the placeholder rows: one row per workflow definition, with the same
     * callback and data handed to every button's listener.
     */
    public static final class ContentSection {
        public final List<WorkflowDefinition> definitions;
        public final Function2<Object, TourEvent, Unit> callback;
        public final Object data;

        public ContentSection(List<WorkflowDefinition> list, Function2<Object, ? super TourEvent, Unit> function2, Object obj) {
            Intrinsics.checkNotNullParameter(list, "definitions");
            Intrinsics.checkNotNullParameter(obj, "data");
            this.definitions = list;
            this.callback = (Function2<Object, TourEvent, Unit>) function2;
            this.data = obj;
        }
    }

    public ContentRenderer(Context context2) {
        Intrinsics.checkNotNullParameter(context2, "context");
        this.context = context2;
    }

    /**
     * Rebuilds the grid on every call. A null section makes placeholder items fall through to the
     * ordinary description and code cells.
     */
    public final void renderContent(List<Quantity> list, GridLayout gridLayout, ContentSection contentSection) {
        Intrinsics.checkNotNullParameter(list, "content");
        Intrinsics.checkNotNullParameter(gridLayout, "glContent");
        // Clears earlier output so that repeated calls replace the content rather than append to
        // it.
        gridLayout.removeAllViews();
        Iterator<Quantity> it = list.iterator();
        while (it.hasNext()) {
            Quantity quantity = it.next();
            // A zero value adds no spacer. Any other value adds a full-width empty view of 24 px
            // per unit, truncated: 1.5 gives 36 px and 0.3 gives 7 px.
            if (!(quantity.value == 0.0d)) {
                GridLayout.LayoutParams space = new GridLayout.LayoutParams();
                space.height = (int) (quantity.value * ((double) 24));
                // Integer.MIN_VALUE is GridLayout.UNDEFINED, so the grid picks the start column,
                // and the spacer spans all three columns.
                space.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 3);
                gridLayout.addView(new View(this.context), space);
            }
            // Either placeholder label replaces the item's text and code cells with status button
            // rows. The continue below skips the code cell, so nothing else is added for this
            // item.
            if ((Intrinsics.areEqual(quantity.label, "#TourStateSimple#") || Intrinsics.areEqual(quantity.label, "#StationStateSimple#")) && contentSection != null) {
                for (WorkflowDefinition workflowDefinition : contentSection.definitions) {
                    StatusButtonFactory statusButtonFactory = new StatusButtonFactory(workflowDefinition);
                    Context context2 = this.context;
                    Function2<Object, TourEvent, Unit> callback = contentSection.callback;
                    Object data = contentSection.data;
                    Intrinsics.checkNotNullParameter(context2, "context");
                    Intrinsics.checkNotNullParameter(data, "data");
                    // Each row spans columns 0 to 2 at full width (-1 is MATCH_PARENT) and wraps
                    // its content height (-2 is WRAP_CONTENT).
                    GridLayout.LayoutParams rowParams = new GridLayout.LayoutParams();
                    rowParams.width = -1;
                    rowParams.height = -2;
                    rowParams.columnSpec = GridLayout.spec(0, 3);
                    LinearLayout row = new LinearLayout(context2);
                    row.setLayoutParams(rowParams);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    // A definition may supply zero, one or two buttons; a row without buttons is
                    // still added, empty.
                    TourEvent tourEvent = statusButtonFactory.workflowDefinition.statusButton1;
                    if (tourEvent != null) {
                        Intrinsics.checkNotNull(tourEvent);
                        row.addView(statusButtonFactory.createButtonView(context2, tourEvent, callback, data));
                    }
                    TourEvent tourEvent2 = statusButtonFactory.workflowDefinition.statusButton2;
                    if (tourEvent2 != null) {
                        Intrinsics.checkNotNull(tourEvent2);
                        row.addView(statusButtonFactory.createButtonView(context2, tourEvent2, callback, data));
                    }
                    gridLayout.addView(row);
                }
                continue;
            } else if (!TextUtils.isEmpty(quantity.description)) {
                TextView descriptionView = new TextView(this.context);
                // The flag form of fromHtml exists only from API 24 on; older devices use the
                // one-argument call.
                descriptionView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(quantity.description, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(quantity.description));
                descriptionView.setIncludeFontPadding(false);
                gridLayout.addView(descriptionView);
                View view = new View(this.context);
                GridLayout.LayoutParams descriptionWidthParams = new GridLayout.LayoutParams();
                descriptionWidthParams.width = (int) (this.context.getResources().getDimension(R.dimen.dynamiccontent_desc_with) / this.context.getResources().getDisplayMetrics().density);
                gridLayout.addView(view, descriptionWidthParams);
            } else {
                View emptyView = new View(this.context);
                GridLayout.LayoutParams emptyParams = new GridLayout.LayoutParams();
                emptyParams.width = 0;
                emptyParams.height = 0;
                emptyParams.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 2);
                gridLayout.addView(emptyView, emptyParams);
            }
            // The code cell is HTML text whose links are all routed through LinkClickHandler.
            if (!TextUtils.isEmpty(quantity.code)) {
                TextView codeView = new TextView(this.context);
                // Set before the text, so the auto links are among the spans replaced below.
                codeView.setAutoLinkMask(this.autoLinkMask);
                codeView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(quantity.code, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(quantity.code));
                codeView.setIncludeFontPadding(false);
                // Opens a clicked link; "tel:" links open the dialer when telephony and the call permission are available.
                final class LinkClickHandler extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object o) {
                        String url = (String) o;
                        Intrinsics.checkNotNullParameter(url, "url");
                        AppLogger.logDebug(ContentRenderer.this.context, Intrinsics.stringPlus("click on link: ", url));
                        Intent intent;
                        // A tel link drops its four-character prefix and rebuilds a tel URI from
                        // the rest, so the dialer opens prefilled with those digits.
                        if (url.startsWith("tel:")) {
                            String number = url.substring(4);
                            Intrinsics.checkNotNullExpressionValue(number, "(this as java.lang.String).substring(startIndex)");
                            // Without telephony hardware, a tel link is only logged and nothing
                            // opens.
                            if (ContentRenderer.this.context.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
                                // Without the call permission, the click only logs and asks for
                                // the permission with request code 0, so the number is not dialed
                                // on this click. The cast requires the context to be an Activity.
                                if (ContextCompat.checkSelfPermission(ContentRenderer.this.context, "android.permission.CALL_PHONE") != 0) {
                                    AppLogger.logWarning(ContentRenderer.this.context, "no permission for 'CALL_PHONE'");
                                    ActivityCompat.requestPermissions((Activity) ContentRenderer.this.context,
                                            new String[]{"android.permission.CALL_PHONE"}, 0);
                                } else {
                                    intent = new Intent("android.intent.action.DIAL",
                                            Uri.parse(Intrinsics.stringPlus("tel:", number)));
                                    ContentRenderer.this.context.startActivity(intent);
                                }
                            }
                        } else {
                            // Every other link opens through ACTION_VIEW; startActivity throws
                            // ActivityNotFoundException if no app handles the URI.
                            intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            ContentRenderer.this.context.startActivity(intent);
                        }
                        return Unit.INSTANCE;
                    }

                    public LinkClickHandler() {
                        super(1);
                    }
                }
                LinkClickHandler urlClickCallback = new LinkClickHandler();
                Intrinsics.checkNotNullParameter(codeView, "<this>");
                // Copies the rendered text into an editable builder so the spans can be swapped;
                // the view changes only when the builder is set back below.
                SpannableStringBuilder spannableTxt = SpannableStringBuilder.valueOf(codeView.getText());
                URLSpan[] spans = (URLSpan[]) spannableTxt.getSpans(0, spannableTxt.length(), URLSpan.class);
                Intrinsics.checkNotNullExpressionValue(spans, "getSpans(0, length, URLSpan::class.java)");
                int length = spans.length;
                int index = 0;
                while (index < length) {
                    URLSpan urlSpan = spans[index];
                    index++;
                    // Each URLSpan, whether it came from an HTML anchor or from the auto-link
                    // mask, is replaced over the same range by a UrlClickSpan built from the
                    // handler and the original span. Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
                    spannableTxt.setSpan(new UrlClickSpan(urlClickCallback, urlSpan), spannableTxt.getSpanStart(urlSpan), spannableTxt.getSpanEnd(urlSpan), 17);
                    spannableTxt.removeSpan(urlSpan);
                }
                // Cleared first: the links are replaced already, and the mask would add default ones again.
                codeView.setAutoLinkMask(0);
                codeView.setText(spannableTxt);
                // Without a movement method the link spans are still drawn, but taps on them are
                // not dispatched.
                if (this.linkMovementEnabled) {
                    codeView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                gridLayout.addView(codeView);
            } else {
                View dummyView = new View(this.context);
                GridLayout.LayoutParams dummyViewParams = new GridLayout.LayoutParams();
                dummyViewParams.width = 0;
                dummyViewParams.height = 0;
                gridLayout.addView(dummyView, dummyViewParams);
            }
        }
    }
}
