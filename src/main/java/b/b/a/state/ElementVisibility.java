/*
 * Visibility states with int codes, where UNKOWN is -1. TourWorkflowHandler scans required fields
 * only on lines marked VISIBLE.
 */
package b.b.a.state;

public enum ElementVisibility {
    UNKOWN(-1),
    INVISIBLE(0),
    VISIBLE(1);

    public static final Companion Companion = new Companion(null);
    public final int value;

    private ElementVisibility(int value) {
        this.value = value;
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

    }
}
