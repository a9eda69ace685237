/*
 * Display modes with int codes in value. VISIBLE_WITH_CHECK is the mode that TourWorkflowHandler
 * tests on headers and lines.
 */
package b.b.a.state;

public enum CheckVisibility {
    UNKOWN(-1),
    INVISIBLE(0),
    VISIBLE(1),
    VISIBLE_WITH_CHECK(2);

    public static final Companion Companion = new Companion(null);
    public final int value;

    private CheckVisibility(int value) {
        this.value = value;
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

    }
}
