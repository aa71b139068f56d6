/*
 * Singleton marker that SynchronizedLazyImpl compares by identity for "not computed".
 */
package support.lazyresult;

public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
