/*
 * Lazy value that runs its initializer on the first getValue and caches the result. It uses
 * double-checked locking on itself, with UninitializedValue as the not-yet-set marker.
 */
package support.lazyresult;

import java.io.Serializable;

import functions.Initializer;
import intrinsics.Checks;

final class SynchronizedLazyImpl implements Lazy, Serializable {
    private Initializer initializer;

    private volatile Object cachedValue;

    private final Object lock;

    public SynchronizedLazyImpl(Initializer initializer) {
        this.initializer = initializer;
        this.cachedValue = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    public final Object getValue() {
        Object value = this.cachedValue;
        // The volatile read skips locking once the value is set; the second check inside the lock
        // keeps two threads from both initializing.
        if (value != UninitializedValue.INSTANCE) {
            return value;
        } else {
            synchronized (this.lock) {
                value = this.cachedValue;
                if (value == UninitializedValue.INSTANCE) {
                    Initializer init = this.initializer;
                    Checks.checkNotNull(init);
                    value = init.invoke();
                    this.cachedValue = value;
                    // Dropped after use; if invoke throws, the marker stays in place and the next
                    // call tries again.
                    this.initializer = null;
                }
            }

            return value;
        }
    }

    public final String toString() {
        // Checks the field directly, so printing never triggers initialization.
        return this.cachedValue != UninitializedValue.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
