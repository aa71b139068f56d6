/*
 * Stateless singleton whose toString always returns the text kotlin.Unit.
 */
package support.lazyresult;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    public final String toString() {
        return "kotlin.Unit";  // $NON-NLS-1$
    }

    private UnitValue() {
    }
}
