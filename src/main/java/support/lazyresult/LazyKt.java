/*
 * Provides lazy, which wraps an initializer in a SynchronizedLazyImpl that is computed on first
 * use.
 */
package support.lazyresult;

import functions.Initializer;
import parceling.ParcelReader;

public abstract class LazyKt extends ParcelReader {

    public static Lazy lazy(Initializer initializer) {
        return new SynchronizedLazyImpl(initializer);
    }
}
