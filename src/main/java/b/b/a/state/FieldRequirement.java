/*
 * Requirement levels for a field. A REQUIRED package needs an attached value before
 * TourWorkflowHandler lets a station be left.
 */
package b.b.a.state;

public enum FieldRequirement {
    UNKOWN(-1),
    REQUIRED(1),
    STANDARD(2),
    OPTIONAL(3);

    public static final Companion Companion = new Companion(null);

    private FieldRequirement(int value) {
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

    }
}
