/*
 * Immutable, serializable pair of two nullable values. It has getters and component accessors,
 * equality by both values in order, and a text form of (first, second).
 */
package support.lazyresult;

import java.io.Serializable;

import intrinsics.Checks;

public final class Pair implements Serializable {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Pair)) {
            return false;
        } else {
            Object other = ((Pair) o).first;
            if (!Checks.areEqual(this.first, other)) {
                return false;
            } else {
                other = ((Pair) o).second;
                return Checks.areEqual(this.second, other);
            }
        }
    }

    public final int hashCode() {
        Object value = this.first;
        int firstHash;
        if (value == null) {
            firstHash = 0;
        } else {
            firstHash = value.hashCode();
        }

        value = this.second;
        int secondHash;
        if (value == null) {
            secondHash = 0;
        } else {
            secondHash = value.hashCode();
        }

        // Nulls hash as 0. With a first hash of 2 and a second hash of 5, the result is 2 * 31 + 5
        // = 67, so swapping the values usually changes the hash.
        return firstHash * 31 + secondHash;
    }

    public final String toString() {
        return '(' + String.valueOf(this.first) + ", " + this.second + ')';  // $NON-NLS-1$
    }
}
