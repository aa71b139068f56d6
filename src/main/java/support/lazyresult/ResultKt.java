package support.lazyresult;

import java.io.Serializable;

public abstract class ResultKt implements Serializable {

    /**
     * Returns the encapsulated exception if the given value is a {@link Failure}, or {@code null} otherwise.
     */
    public static final Throwable exceptionOrNull(Object result) {
        // Any non-Failure value, including null, yields null.
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

}
