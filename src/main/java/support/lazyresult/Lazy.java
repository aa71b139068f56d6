/*
 * Exposes its value through a single untyped getValue that returns Object.
 */
package support.lazyresult;

/**
 * A value computed on its first read.
 */
public interface Lazy {
    Object getValue();
}
