/*
 * Five constants that carry nothing beyond name and ordinal. ORDERST has ordinal 0 and UNKOWN,
 * declared last, has 4.
 */
package b.b.a.state;

public enum OrderStatus {
    ORDERST,
    ORDERER,
    PROGRESSPOSITION,
    ORDERSTGD,
    UNKOWN;

    public static final Companion Companion = new Companion(null);

    private OrderStatus() {
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

    }
}
