/*
 * Kinds of field value. UNKOWN is declared last, so its ordinal is 4, while the others run from 0
 * to 3.
 */
package b.b.a.state;

public enum FieldType {
    TEXT(1),
    NUMBER(2),
    DATE(3),
    DOCUMENT(4),
    UNKOWN(-1);

    public static final Companion Companion = new Companion(null);

    private FieldType(int value) {
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

    }
}
