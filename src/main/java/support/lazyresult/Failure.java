/*
 * Serializable holder for a non-null Throwable; ResultKt.exceptionOrNull uses it to tell a failure
 * apart from a plain result value. Its equality, hash and text all come from the wrapped
 * exception.
 */
package support.lazyresult;

import java.io.Serializable;

import intrinsics.Checks;

public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        super();
        Checks.checkNotNullParameter(exception, "exception");
        this.exception = exception;
    }

    public final boolean equals(Object o) {
        if (o instanceof Failure) {
            Throwable other = ((Failure) o).exception;
            return Checks.areEqual(this.exception, other);
        } else {
            return false;
        }
    }

    public final int hashCode() {
        return this.exception.hashCode();
    }

    public final String toString() {
        return "Failure(" + this.exception + ')';  // $NON-NLS-1$
    }
}
